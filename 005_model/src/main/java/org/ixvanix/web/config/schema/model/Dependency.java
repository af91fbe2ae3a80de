/*
 * Maps one dependency child: the package is the element text, and type and required-version are
 * attributes. Without @XmlRootElement it is read and written only as a child of Dependencies.
 */
package org.ixvanix.web.config.schema.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * One package the app depends on.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Dependency {

    @XmlAttribute(name = "type")
    protected String type;

    /**
     * Kept as text; nothing here compares it with an installed version.
     */
    @XmlAttribute(name = "required-version")
    protected String requiredVersion;

    @XmlValue
    protected String content;

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getRequiredVersion() {
        return requiredVersion;
    }

    public void setRequiredVersion(String value) {
        this.requiredVersion = value;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String value) {
        this.content = value;
    }
}
