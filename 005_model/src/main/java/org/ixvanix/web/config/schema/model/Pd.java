/*
 * Maps the pd element as a source plus a width and a height, all three required attributes. The
 * sizes are Integer objects, so a missing one shows up as null rather than 0.
 */
package org.ixvanix.web.config.schema.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The drop-down view of a dynamic box.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "pd")
public class Pd {

    @XmlAttribute(name = "src", required = true)
    protected String src;

    // Unboxing getWidth or getHeight into an int throws NullPointerException when that attribute
    // was absent, so check for null first.
    @XmlAttribute(name = "width", required = true)
    protected Integer width;

    @XmlAttribute(name = "height", required = true)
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
