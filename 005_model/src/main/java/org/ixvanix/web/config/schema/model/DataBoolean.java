package org.ixvanix.web.config.schema.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * A boolean attribute value as the schema spells it.
 */
@XmlType(name = "data.boolean")
@XmlEnum
public enum DataBoolean {

    @XmlEnumValue("true")
    TRUE("true"),

    @XmlEnumValue("false")
    FALSE("false");

    private final String value;

    DataBoolean(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * @throws IllegalArgumentException when no constant has the given value
     */
    public static DataBoolean fromValue(String v) {
        for (DataBoolean c : DataBoolean.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
