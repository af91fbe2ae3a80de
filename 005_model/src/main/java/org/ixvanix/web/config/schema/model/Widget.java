/*
 * Adds the widget element's own attributes, each bound to a field, on top of the child content it
 * inherits from GroupWidgetContent. Any attribute not declared here lands in otherAttributes
 * instead of being dropped. Unmarshalling config.xml therefore yields a Widget whose fields and
 * inherited lists together hold the whole document, and marshalling it writes that tree back.
 */
package org.ixvanix.web.config.schema.model;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The root element of config.xml, the W3C widget; its children are the flat content list of
 * {@link GroupWidgetContent}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "widget", namespace = "http://www.w3.org/ns/widgets")
public class Widget extends GroupWidgetContent {

    @XmlAttribute(name = "id")
    protected String id;

    @XmlAttribute(name = "version")
    protected String version;

    /**
     * An Integer, so null means the attribute was absent; a caller unboxing it must check for null
     * first.
     */
    @XmlAttribute(name = "height")
    protected Integer height;

    @XmlAttribute(name = "width")
    protected Integer width;

    /**
     * Kept as the raw attribute text, with no splitting or checking here.
     */
    @XmlAttribute(name = "viewmodes")
    protected String viewmodes;

    /**
     * Stored as the raw attribute string; no locale parsing or validation happens in this class.
     */
    @XmlAttribute(name = "defaultlocale")
    protected String defaultlocale;

    // Attributes of newer schema versions are kept so that a save writes them back.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer value) {
        this.height = value;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer value) {
        this.width = value;
    }

    public String getViewmodes() {
        return viewmodes;
    }

    public void setViewmodes(String value) {
        this.viewmodes = value;
    }

    public String getDefaultlocale() {
        return defaultlocale;
    }

    public void setDefaultlocale(String value) {
        this.defaultlocale = value;
    }

    /**
     * Returns the live map rather than a copy, so changes to it change what the next marshal
     * writes.
     */
    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }
}
