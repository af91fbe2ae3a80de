/*
 * Maps a feature parameter as a pair of name and value attributes, both required in the schema.
 * With no @XmlRootElement, it is written as a child element or wrapped in a JAXBElement.
 */
package org.ixvanix.web.config.schema.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A parameter of a W3C feature.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
public class Param {

    @XmlAttribute(name = "name", required = true)
    protected String name;

    // A missing value leaves this null unless the unmarshaller validates against a schema.
    @XmlAttribute(name = "value", required = true)
    protected String value;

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
}
