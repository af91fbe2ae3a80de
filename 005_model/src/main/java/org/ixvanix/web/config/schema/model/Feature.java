/*
 * Maps the W3C feature element: a name, an optional required flag and a list of param children in
 * the W3C widgets namespace.
 */
package org.ixvanix.web.config.schema.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The W3C feature element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "param" })
@XmlRootElement(name = "feature", namespace = "http://www.w3.org/ns/widgets")
public class Feature {

    @XmlElement(name = "param", namespace = "http://www.w3.org/ns/widgets")
    protected List<Param> param;

    @XmlAttribute(name = "name", required = true)
    protected String name;

    // A Boolean rather than a boolean, so null means the attribute was absent, which differs from
    // an explicit false.
    @XmlAttribute(name = "required")
    protected Boolean required;

    // Creates the list on first use and returns it live; params are added through it, and the list
    // order is the order they are written.
    public List<Param> getParam() {
        if (param == null) {
            param = new ArrayList<Param>();
        }
        return this.param;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean value) {
        this.required = value;
    }
}
