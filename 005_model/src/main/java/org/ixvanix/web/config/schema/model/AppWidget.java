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
 * <p>
 * Java class for anonymous complex type.
 *
 * <p>
 * Holds mixed content of widget-metadata, widget-content and widget-label, and of the
 * dynamic box children box-label, box-icon and box-content
 * elements, and the id, primary, max-instance, auto-launch, update-period and
 * type attributes.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "content" })
@XmlRootElement(name = "app-widget")
public class AppWidget {

    // Because the content is mixed, text between child elements, including indentation whitespace,
    // is kept as String entries in document order. Code reading the list must check each entry's
    // type. Each referenced class is matched by its own root element name and namespace, which
    // must agree with the values given here.
    @XmlElementRefs({
            @XmlElementRef(name = "widget-metadata", namespace = "http://ixvanix.org/ns/widgets", type = WidgetMetadata.class),
            @XmlElementRef(name = "widget-content", namespace = "http://ixvanix.org/ns/widgets", type = WidgetContent.class),
            @XmlElementRef(name = "widget-label", namespace = "http://ixvanix.org/ns/widgets", type = WidgetLabel.class),
            @XmlElementRef(name = "box-label", namespace = "http://ixvanix.org/ns/widgets", type = BoxLabel.class),
            @XmlElementRef(name = "box-icon", namespace = "http://ixvanix.org/ns/widgets", type = BoxIcon.class),
            @XmlElementRef(name = "box-content", namespace = "http://ixvanix.org/ns/widgets", type = BoxContent.class) })
    @XmlMixed
    protected List<Object> content;
    // Required only shapes the schema. Without validation, an unmarshalled document that omits id
    // or primary leaves the field null, and a null attribute is not written on marshal.
    @XmlAttribute(name = "id", required = true)
    protected String id;
    @XmlAttribute(name = "primary", required = true)
    protected DataBoolean primary;
    // The wrapper type keeps absent and present apart: null means the attribute is missing and is
    // left out on output, while max-instance="0" gives 0.
    @XmlAttribute(name = "max-instance")
    protected Integer maxInstance;
    @XmlAttribute(name = "auto-launch")
    protected DataBoolean autoLaunch;
    // Parsed as a float, so update-period="1800" reads back as 1800.0f.
    @XmlAttribute(name = "update-period")
    protected Float updatePeriod;
    @XmlAttribute(name = "type")
    protected String type;

    /**
     * Gets the value of the content property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the content property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getContent().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WidgetMetadata } {@link String } {@link WidgetContent }
     * {@link WidgetLabel }
     *
     *
     */
    public List<Object> getContent() {
        // Created on first access like the other list getters, so this never returns null.
        if (content == null) {
            content = new ArrayList<Object>();
        }
        return this.content;
    }

    /**
     * Gets the value of the id property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the primary property.
     *
     * @return possible object is {@link DataBoolean }
     *
     */
    public DataBoolean getPrimary() {
        return primary;
    }

    /**
     * Sets the value of the primary property.
     *
     * @param value
     *            allowed object is {@link DataBoolean }
     *
     */
    public void setPrimary(DataBoolean value) {
        this.primary = value;
    }

    /**
     * Gets the value of the maxInstance property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getMaxInstance() {
        return maxInstance;
    }

    /**
     * Sets the value of the maxInstance property.
     *
     * @param value
     *            allowed object is {@link Integer }
     *
     */
    public void setMaxInstance(Integer value) {
        this.maxInstance = value;
    }

    /**
     * Gets the value of the autoLaunch property.
     *
     * @return possible object is {@link DataBoolean }
     *
     */
    public DataBoolean getAutoLaunch() {
        return autoLaunch;
    }

    /**
     * Sets the value of the autoLaunch property.
     *
     * @param value
     *            allowed object is {@link DataBoolean }
     *
     */
    public void setAutoLaunch(DataBoolean value) {
        this.autoLaunch = value;
    }

    /**
     * Gets the value of the updatePeriod property.
     *
     * @return possible object is {@link Float }
     *
     */
    public Float getUpdatePeriod() {
        return updatePeriod;
    }

    /**
     * Sets the value of the updatePeriod property.
     *
     * @param value
     *            allowed object is {@link Float }
     *
     */
    public void setUpdatePeriod(Float value) {
        this.updatePeriod = value;
    }

    /**
     * Gets the value of the type property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setType(String value) {
        this.type = value;
    }

}
