package org.ixvanix.web.config.schema.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Whether the trust anchor also uses the system certificates.
 */
@XmlType(name = "useSystemCertsType")
@XmlEnum
public enum UseSystemCertsType {

    @XmlEnumValue("true")
    TRUE("true"),

    @XmlEnumValue("false")
    FALSE("false");

    private final String value;

    UseSystemCertsType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * @throws IllegalArgumentException when no constant has the given value
     */
    public static UseSystemCertsType fromValue(String v) {
        for (UseSystemCertsType c : UseSystemCertsType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
