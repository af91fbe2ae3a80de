/*
 * Binds the content element's required src attribute as a single field. Its @XmlRootElement lets
 * JAXB read and write it directly.
 */
package org.ixvanix.web.config.schema.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The platform content element: the start file that replaces the W3C one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "content")
public class TizenContent {

    // A missing src stays null unless the unmarshaller validates against a schema.
    @XmlAttribute(name = "src", required = true)
    protected String src;

    public String getSrc() {
        return src;
    }

    public void setSrc(String value) {
        this.src = value;
    }
}
