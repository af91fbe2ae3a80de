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
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice maxOccurs="unbounded" minOccurs="0">
 *         &lt;element ref="{http://ixvanix.org/ns/widgets}capability"/>
 *         &lt;element ref="{http://ixvanix.org/ns/widgets}icon"/>
 *         &lt;element name="display-name" type="{http://ixvanix.org/ns/widgets}tizen-display-name"/>
 *       &lt;/choice>
 *       &lt;attribute name="multiple-account-support" use="required" type="{http://www.w3.org/ns/widgets}dataBoolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "iconOrDisplayNameOrCapability" })
@XmlRootElement(name = "account")
public class Account {

	// The choice is unbounded and unordered, so all three child kinds share one list in document
	// order. On read, JAXB picks each item's class by element name. On write, it picks the element
	// name by the item's class, so only these three classes can be marshalled from this list.
	@XmlElements({ @XmlElement(name = "capability", type = Capability.class),
			@XmlElement(name = "icon", type = TizenAccountIcon.class),
			@XmlElement(name = "display-name", type = DisplayName.class) })
	protected List<Object> iconOrDisplayNameOrCapability;
	// JAXB does not enforce required = true when unmarshalling without a schema. A missing
	// attribute then leaves this field null, so the getter can return null.
	@XmlAttribute(name = "multiple-account-support", required = true)
	protected DataBoolean multipleAccountSupport;

	/**
	 * Gets the value of the iconOrDisplayNameOrCapability property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the iconOrDisplayNameOrCapability property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getIconOrDisplayNameOrCapability().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Capability } {@link TizenAccountIcon } {@link DisplayName }
	 * 
	 * 
	 */
	public List<Object> getIconOrDisplayNameOrCapability() {
		// Created on first access because an account with no child elements leaves the field null.
		// Callers always get a list, and it is stored, so changes through it are marshalled.
		if (iconOrDisplayNameOrCapability == null) {
			iconOrDisplayNameOrCapability = new ArrayList<Object>();
		}
		return this.iconOrDisplayNameOrCapability;
	}

	/**
	 * Gets the value of the multipleAccountSupport property.
	 * 
	 * @return possible object is {@link DataBoolean }
	 * 
	 */
	public DataBoolean getMultipleAccountSupport() {
		return multipleAccountSupport;
	}

	/**
	 * Sets the value of the multipleAccountSupport property.
	 * 
	 * @param value
	 *            allowed object is {@link DataBoolean }
	 * 
	 */
	public void setMultipleAccountSupport(DataBoolean value) {
		this.multipleAccountSupport = value;
	}

}
