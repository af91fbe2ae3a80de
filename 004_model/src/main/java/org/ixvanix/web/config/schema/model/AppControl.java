package org.ixvanix.web.config.schema.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *         &lt;element ref="{http://ixvanix.org/ns/widgets}src"/>
 *         &lt;element name="operation" type="{http://www.w3.org/ns/widgets}safeString" maxOccurs="unbounded"/>
 *         &lt;element name="uri" type="{http://ixvanix.org/ns/widgets}uri" minOccurs="0"/>
 *         &lt;element name="mime" type="{http://ixvanix.org/ns/widgets}mime" minOccurs="0"/>
 *         &lt;element name="privilege" type="{http://ixvanix.org/ns/widgets}privilege" minOccurs="0"/>
 *       &lt;/choice>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "srcOrOperationOrUri" })
@XmlRootElement(name = "app-control")
public class AppControl {

	// The schema caps uri, mime and privilege at one each, but the unbounded choice lets every
	// kind repeat and mix. This list therefore checks no counts or order. Each item's class alone
	// decides which element name is written, and classes not listed here cannot be marshalled.
	@XmlElements({ @XmlElement(name = "operation", type = Operation.class),
			@XmlElement(name = "src", type = Src.class),
			@XmlElement(name = "privilege", type = Privilege.class),
			@XmlElement(name = "mime", type = Mime.class),
			@XmlElement(name = "uri", type = Uri.class) })
	protected List<Object> srcOrOperationOrUri;

	/**
	 * Gets the value of the srcOrOperationOrUri property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the srcOrOperationOrUri property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getSrcOrOperationOrUri().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Privilege } {@link Operation } {@link Mime } {@link Src } {@link Uri }
	 * 
	 * 
	 */
	public List<Object> getSrcOrOperationOrUri() {
		// An app-control with no children leaves the field null. This getter replaces null with an
		// empty stored list, so additions through the returned reference are marshalled.
		if (srcOrOperationOrUri == null) {
			srcOrOperationOrUri = new ArrayList<Object>();
		}
		return this.srcOrOperationOrUri;
	}

}
