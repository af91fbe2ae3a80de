/*
 * Maps the application element. Its three attributes are bound to fields, and any other attribute
 * is kept in a map, so reading and then writing the file loses none of them.
 */
package org.ixvanix.web.config.schema.model;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The application element: app id, package id and required platform version.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "application")
public class Application {

    @XmlAttribute(name = "id", required = true)
    protected String id;

    // Named _package because package is a Java keyword; the getter and setter use the plain name.
    @XmlAttribute(name = "package", required = true)
    protected String _package;

    @XmlAttribute(name = "required_version", required = true)
    protected String requiredVersion;

    // Attributes of newer schema versions are kept so that a save writes them back.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getPackage() {
        return _package;
    }

    public void setPackage(String value) {
        this._package = value;
    }

    public String getRequiredVersion() {
        return requiredVersion;
    }

    public void setRequiredVersion(String value) {
        this.requiredVersion = value;
    }

    // Returns the live map that JAXB fills while reading; entries put into it are written as
    // attributes, keyed by qualified name, on the next marshal.
    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }
}
