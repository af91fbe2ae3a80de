/*
 * Maps a box-size element: the size itself is the element text, and two attributes give the
 * preview image and whether decoration is used.
 */
package org.ixvanix.web.config.schema.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * One size of a dynamic box (1x1, 2x1, 2x2) with its preview image.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "box-size")
public class BoxSize {

    /**
     * Holds the size as text, for example 2x1, not as numbers.
     */
    @XmlValue
    protected String content;

    @XmlAttribute(name = "preview")
    protected String preview;

    /**
     * Typed as DataBoolean, so the text true or false maps to the matching constant; null when the
     * attribute is absent, which is not the same as FALSE.
     */
    @XmlAttribute(name = "use-decoration")
    protected DataBoolean useDecoration;

    public String getContent() {
        return content;
    }

    public void setContent(String value) {
        this.content = value;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String value) {
        this.preview = value;
    }

    public DataBoolean getUseDecoration() {
        return useDecoration;
    }

    public void setUseDecoration(DataBoolean value) {
        this.useDecoration = value;
    }
}
