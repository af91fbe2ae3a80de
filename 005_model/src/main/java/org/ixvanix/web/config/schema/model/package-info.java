/**
 * JAXB binding of a web app's config.xml: the W3C widget elements and the platform extension
 * elements. Classes without a namespace of their own are in the extension namespace. A written
 * file binds the extension namespace to the prefix "tizen", the prefix the other tools look for
 * (such as "tizen:privilege").
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://ixvanix.org/ns/widgets", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED, xmlns = {
        @javax.xml.bind.annotation.XmlNs(prefix = "", namespaceURI = "http://www.w3.org/ns/widgets"),
        @javax.xml.bind.annotation.XmlNs(prefix = "tizen", namespaceURI = "http://ixvanix.org/ns/widgets") })
package org.ixvanix.web.config.schema.model;
