/*
 * Maps the widget-content element as a required src attribute plus mixed content, where
 * widget-size children interleave with text in one ordered list.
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
 * The content of a web widget with its sizes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "content" })
@XmlRootElement(name = "widget-content")
public class WidgetContent {

    // Each widget-size child becomes a WidgetSize object and each run of text between them a
    // String, so filtering the list by type yields the sizes alone.
    @XmlElementRefs({
            @XmlElementRef(name = "widget-size", namespace = "http://ixvanix.org/ns/widgets", type = WidgetSize.class) })
    @XmlMixed
    protected List<Object> content;

    @XmlAttribute(name = "src", required = true)
    protected String src;

    // Lazily created, live, and without a setter; add WidgetSize entries to the returned list to
    // write more sizes.
    public List<Object> getContent() {
        if (content == null) {
            content = new ArrayList<Object>();
        }
        return this.content;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String value) {
        this.src = value;
    }
}
