/*
 * Binds a widget-metadata element as a key attribute and an optional value attribute, both read
 * and written through the fields.
 */
package org.ixvanix.web.config.schema.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A key and value pair of web widget metadata.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "widget-metadata")
public class WidgetMetadata {

    @XmlAttribute(name = "key", required = true)
    protected String key;

    // Not required, so a key-only entry unmarshals with a null value, and a null value is
    // marshalled without the attribute.
    @XmlAttribute(name = "value")
    protected String value;

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
