/*
 * Maps the W3C preference element as a required name, an optional value and an optional readonly
 * flag, each bound through a JAXB field.
 */
package org.ixvanix.web.config.schema.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The W3C preference element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "preference", namespace = "http://www.w3.org/ns/widgets")
public class Preference {

    @XmlAttribute(name = "name", required = true)
    protected String name;

    @XmlAttribute(name = "value")
    protected String value;

    // A Boolean gives three states: null when the attribute is absent, otherwise the parsed true
    // or false. The marshaller omits the attribute while the field is null.
    @XmlAttribute(name = "readonly")
    protected Boolean readonly;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Boolean getReadonly() {
        return readonly;
    }

    public void setReadonly(Boolean value) {
        this.readonly = value;
    }
}
