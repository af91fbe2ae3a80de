/*
 * Maps the provides-appdefined-privilege element: its text content is the privilege name, and an
 * optional license attribute sits beside it.
 */
package org.ixvanix.web.config.schema.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A privilege this app defines for other apps.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "provides-appdefined-privilege")
public class ProvidesAppdefinedPrivilege {

    @XmlAttribute(name = "license")
    protected String license;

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
