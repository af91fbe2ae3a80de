/**
 * Binds the model's elements to this namespace and requires child elements to be qualified with
 * it.
 */
@XmlSchema(namespace = "http://ixvanix.org/ns/codeAssist/webWidget/html", elementFormDefault = XmlNsForm.QUALIFIED)
package org.ixvanix.web.editor.html.contentassist.proposals.model;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
