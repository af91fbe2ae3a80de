/*
 * Holds one icon element of the W3C widgets namespace. JAXB fills the fields straight from the
 * attributes and writes them back; the getters and setters are plain accessors.
 */
package org.ixvanix.web.config.schema.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The W3C icon element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "icon", namespace = "http://www.w3.org/ns/widgets")
public class Icon {

    @XmlAttribute(name = "src", required = true)
    protected String src;

    // This is an Integer rather than an int, so an absent width stays null and is left out when
    // written, instead of becoming 0.
    @XmlAttribute(name = "width")
    protected Integer width;

    @XmlAttribute(name = "height")
    protected Integer height;

    public String getSrc() {
        return src;
    }

    public void setSrc(String value) {
        this.src = value;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer value) {
        this.width = value;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer value) {
        this.height = value;
    }
}
