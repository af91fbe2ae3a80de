/*
 * Binds the splash element's required src attribute to one field. Being a root element, it can be
 * marshalled alone, and a missing src reads as null unless a schema validates the input.
 */
package org.ixvanix.web.config.schema.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The splash screen image.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "splash")
public class Splash {

    @XmlAttribute(name = "src", required = true)
    protected String src;

    public String getSrc() {
        return src;
    }

    public void setSrc(String value) {
        this.src = value;
    }
}
