/*
 * Lists the three accepted install-location strings and maps each to a constant in both
 * directions: through JAXB for attributes, and through value and fromValue for code.
 */
package org.ixvanix.web.config.schema.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Where the app is installed.
 */
@XmlType(name = "installLocationType")
@XmlEnum
public enum InstallLocationType {

    @XmlEnumValue("auto")
    AUTO("auto"),

    @XmlEnumValue("internal-only")
    INTERNAL_ONLY("internal-only"),

    @XmlEnumValue("prefer-external")
    PREFER_EXTERNAL("prefer-external");

    private final String value;

    InstallLocationType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * @throws IllegalArgumentException when no constant has the given value
     */
    public static InstallLocationType fromValue(String v) {
        // Linear, case-sensitive scan: fromValue("prefer-external") returns PREFER_EXTERNAL, while
        // "Prefer-External" or null matches nothing and reaches the exception, whose message is
        // the input itself.
        for (InstallLocationType c : InstallLocationType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
