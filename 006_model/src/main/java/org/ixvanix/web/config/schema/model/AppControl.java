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
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice maxOccurs="unbounded" minOccurs="0">
 *         &lt;element ref="{http://ixvanix.org/ns/widgets}src"/>
 *         &lt;element ref="{http://ixvanix.org/ns/widgets}operation"/>
 *         &lt;element ref="{http://ixvanix.org/ns/widgets}uri"/>
 *         &lt;element ref="{http://ixvanix.org/ns/widgets}mime"/>
 *         &lt;element ref="{http://ixvanix.org/ns/widgets}privilege"/>
 *       &lt;/choice>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "srcOrOperationOrUri"
})
@XmlRootElement(name = "app-control")
public class AppControl {

    // Each child class maps to one element name. The order of these annotations does not constrain
    // the document: the list holds src, operation, uri, mime and privilege in the order read, with
    // repeats in any mix allowed.
    @XmlElements({
            @XmlElement(name = "src", type = Src.class),
            @XmlElement(name = "privilege", type = Privilege.class),
            @XmlElement(name = "uri", type = Uri.class),
            @XmlElement(name = "operation", type = Operation.class),
            @XmlElement(name = "mime", type = Mime.class)
    })
    protected List<Object> srcOrOperationOrUri;

    /**
     * Gets the value of the srcOrOperationOrUri property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the srcOrOperationOrUri property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getSrcOrOperationOrUri().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link Src }
     * {@link Privilege }
     * {@link Uri }
     * {@link Operation }
     * {@link Mime }
     * 
     * 
     */
    public List<Object> getSrcOrOperationOrUri() {
       // Created on first access so callers can add without a null check. An app-control with no
       // children reads back with the field null until this is called.
       if (srcOrOperationOrUri == null) {
           srcOrOperationOrUri = new ArrayList<Object>();
       }
       return this.srcOrOperationOrUri;
    }
}
