/*
 * Lists the three accepted screen-orientation strings and maps each to a constant, through JAXB
 * for the attribute and through value and fromValue for code.
 */
package org.ixvanix.web.config.schema.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The screen orientation of the app.
 */
@XmlType(name = "screenOrientationType")
@XmlEnum
public enum ScreenOrientationType {

    @XmlEnumValue("portrait")
    PORTRAIT("portrait"),

    @XmlEnumValue("landscape")
    LANDSCAPE("landscape"),

    @XmlEnumValue("auto-rotation")
    AUTO_ROTATION("auto-rotation");

    private final String value;

    ScreenOrientationType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * @throws IllegalArgumentException when no constant has the given value
     */
    public static ScreenOrientationType fromValue(String v) {
        // Linear, case-sensitive scan: fromValue("auto-rotation") returns AUTO_ROTATION, while
        // "AUTO_ROTATION" or null matches nothing and throws, with the input as the message.
        for (ScreenOrientationType c : ScreenOrientationType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
