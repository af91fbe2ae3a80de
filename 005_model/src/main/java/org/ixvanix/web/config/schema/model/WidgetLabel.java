/*
 * Binds one widget-label element: its text becomes content and its xml:lang attribute becomes
 * lang, so a set of these gives one label per language. Both are plain strings and are null when
 * absent.
 */
package org.ixvanix.web.config.schema.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The label of a web widget in one language.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "widget-label")
public class WidgetLabel {

    @XmlValue
    protected String content;

    /**
     * The XML namespace makes this the standard xml:lang attribute, written with the reserved xml
     * prefix rather than the package's own namespace.
     */
    @XmlAttribute(name = "lang", namespace = "http://www.w3.org/XML/1998/namespace")
    protected String lang;

    public String getContent() {
        return content;
    }

    public void setContent(String value) {
        this.content = value;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String value) {
        this.lang = value;
    }
}
