package org.ixvanix.web.config.schema.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice maxOccurs="unbounded" minOccurs="0">
 *         &lt;element ref="{http://ixvanix.org/ns/widgets}display-name"/>
 *         &lt;element ref="{http://ixvanix.org/ns/widgets}icon"/>
 *         &lt;element ref="{http://ixvanix.org/ns/widgets}capability"/>
 *       &lt;/choice>
 *       &lt;attribute name="multiple-account-support" use="required" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "iconOrDisplayNameOrCapability"
})
@XmlRootElement(name = "account")
public class Account {

    // JAXB picks each list item's element name from its runtime class, so each class maps to
    // exactly one name here. An object of any other type has no element name in this mapping.
    // Items keep document order, so display-name, icon and capability may repeat and interleave
    // freely.
    @XmlElements({
            @XmlElement(name = "capability", type = Capability.class),
            @XmlElement(name = "display-name", type = DisplayName.class),
            @XmlElement(name = "icon", type = TizenAccountIcon.class)
    })
    protected List<Object> iconOrDisplayNameOrCapability;
    // Unmarshalling does not enforce required=true, so a document without the attribute leaves
    // this field null.
    @XmlAttribute(name = "multiple-account-support", required = true)
    protected DataBoolean multipleAccountSupport;

    /**
     * Gets the value of the iconOrDisplayNameOrCapability property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the iconOrDisplayNameOrCapability property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getIconOrDisplayNameOrCapability().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link Capability }
     * {@link DisplayName }
     * {@link TizenAccountIcon }
     * 
     * 
     */
    public List<Object> getIconOrDisplayNameOrCapability() {
       // The field stays null when no child elements were read. The getter never returns null, and
       // an empty list writes no elements.
       if (iconOrDisplayNameOrCapability == null) {
           iconOrDisplayNameOrCapability = new ArrayList<Object>();
       }
       return this.iconOrDisplayNameOrCapability;
    }

    /**
     * Gets the value of the multipleAccountSupport property.
     * 
     * @return
     *     possible object is
     *     {@link DataBoolean }
     *     
     */
    public DataBoolean getMultipleAccountSupport() {
       // Null when the attribute was absent or never set.
       return multipleAccountSupport;
    }

    /**
     * Sets the value of the multipleAccountSupport property.
     * 
     * @param value
     *     allowed object is
     *     {@link DataBoolean }
     *     
     */
    public void setMultipleAccountSupport(DataBoolean value) {
       this.multipleAccountSupport = value;
    }
}
