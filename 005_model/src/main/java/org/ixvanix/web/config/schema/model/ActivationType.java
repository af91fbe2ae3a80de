package org.ixvanix.web.config.schema.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * An enable or disable switch; the value is the lower-case constant name.
 */
@XmlType(name = "activationType")
@XmlEnum
public enum ActivationType {

    @XmlEnumValue("enable")
    ENABLE("enable"),

    @XmlEnumValue("disable")
    DISABLE("disable");

    private final String value;

    ActivationType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * @throws IllegalArgumentException when no constant has the given value
     */
    public static ActivationType fromValue(String v) {
        for (ActivationType c : ActivationType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
