/*
 * Maps the W3C author element: its mixed content is kept in a list, and href and email are
 * attributes.
 */
package org.ixvanix.web.config.schema.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The W3C author element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "content" })
@XmlRootElement(name = "author", namespace = "http://www.w3.org/ns/widgets")
public class Author {

    // With @XmlMixed, text runs appear in this list as String entries, so the author's name is
    // read from the String items.
    @XmlMixed
    protected List<Object> content;

    @XmlAttribute(name = "href")
    protected String href;

    @XmlAttribute(name = "email")
    protected String email;

    // Creates the list on first use and returns it live; there is no setter, so callers change the
    // content through this list.
    public List<Object> getContent() {
        if (content == null) {
            content = new ArrayList<Object>();
        }
        return this.content;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String value) {
        this.href = value;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String value) {
        this.email = value;
    }
}
