/*
 * Maps the W3C license element, whose text may interleave with span children, along with optional
 * href and xml:lang attributes. Mixed content is kept as one ordered list of Strings and Span
 * objects, so reading and then writing the document keeps the markup order.
 */
package org.ixvanix.web.config.schema.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The W3C license element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "content" })
@XmlRootElement(name = "license", namespace = "http://www.w3.org/ns/widgets")
public class License {

    // Span is the only child element declared; any text between spans becomes a String entry.
    @XmlElementRefs({
            @XmlElementRef(name = "span", namespace = "http://www.w3.org/ns/widgets", type = Span.class) })
    @XmlMixed
    protected List<Object> content;

    @XmlAttribute(name = "href")
    protected String href;

    // The XML namespace binds this to the xml:lang attribute, not to a plain lang attribute.
    @XmlAttribute(name = "lang", namespace = "http://www.w3.org/XML/1998/namespace")
    protected String lang;

    // Created on first call and returned live; with no setter, every edit goes through this list.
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

    public String getLang() {
        return lang;
    }

    public void setLang(String value) {
        this.lang = value;
    }
}
