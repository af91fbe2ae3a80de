/*
 * Maps the W3C content element: JAXB binds its src, type and encoding attributes directly to the
 * three fields.
 */
package org.ixvanix.web.config.schema.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The W3C content element: the start file of the app.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "content", namespace = "http://www.w3.org/ns/widgets")
public class Content {

    // The start file's relative path as written; WebProjectUtil.isFileInTheProject can check that
    // it exists in a project.
    @XmlAttribute(name = "src", required = true)
    protected String src;

    // Type and encoding are optional and stay null when absent; this type fills in no default
    // media type or encoding.
    @XmlAttribute(name = "type")
    protected String type;

    @XmlAttribute(name = "encoding")
    protected String encoding;

    public String getSrc() {
        return src;
    }

    public void setSrc(String value) {
        this.src = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String value) {
        this.encoding = value;
    }
}
