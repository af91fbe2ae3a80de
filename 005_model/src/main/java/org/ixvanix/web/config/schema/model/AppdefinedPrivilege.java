/*
 * Maps the appdefined-privilege element: the privilege name is the element's text and an optional
 * license is an attribute, both bound by JAXB straight to fields.
 */
package org.ixvanix.web.config.schema.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A privilege defined by another app that this app uses.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "appdefined-privilege")
public class AppdefinedPrivilege {

    @XmlAttribute(name = "license")
    protected String license;

    /**
     * The name comes from the element text, so a name attribute in the file would not reach this
     * field.
     */
    @XmlValue
    protected String name;

    public String getLicense() {
        return license;
    }

    public void setLicense(String value) {
        this.license = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }
}
