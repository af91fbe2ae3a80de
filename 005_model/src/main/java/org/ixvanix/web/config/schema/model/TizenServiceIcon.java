/*
 * Holds a service icon's required src attribute as one field. Lacking @XmlRootElement, it is
 * marshalled alone only inside a JAXBElement.
 */
package org.ixvanix.web.config.schema.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The icon of a service.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
public class TizenServiceIcon {

    @XmlAttribute(name = "src", required = true)
    protected String src;

    public String getSrc() {
        return src;
    }

    public void setSrc(String value) {
        this.src = value;
    }
}
