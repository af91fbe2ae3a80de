/*
 * Maps an account icon element: its text goes into content, and an optional section attribute
 * qualifies it.
 */
package org.ixvanix.web.config.schema.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The icon of an account provider.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class TizenAccountIcon {

    @XmlValue
    protected String content;

    @XmlAttribute(name = "section")
    protected String section;

    public String getContent() {
        return content;
    }

    public void setContent(String value) {
        this.content = value;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String value) {
        this.section = value;
    }
}
