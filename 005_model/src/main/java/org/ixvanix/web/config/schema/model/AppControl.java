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
 *       &lt;choice maxOccurs="unbounded">
 *         &lt;element ref="{http://ixvanix.org/ns/widgets}src"/>
 *         &lt;element ref="{http://ixvanix.org/ns/widgets}mime"/>
 *         &lt;element ref="{http://ixvanix.org/ns/widgets}privilege"/>
 *         &lt;element ref="{http://ixvanix.org/ns/widgets}visibility"/>
 *         &lt;element ref="{http://ixvanix.org/ns/widgets}operation"/>
 *         &lt;element ref="{http://ixvanix.org/ns/widgets}uri"/>
 *       &lt;/choice>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "srcOrOperationOrUri" })
@XmlRootElement(name = "app-control")
public class AppControl {

    // Each list entry is written under the element name paired with its runtime class, so the six
    // classes must stay distinct, and an entry of any other type cannot be marshalled. Entries may
    // repeat and interleave in any order, matching the unbounded choice.
    @XmlElements({ @XmlElement(name = "src", type = Src.class),
            @XmlElement(name = "mime", type = Mime.class),
            @XmlElement(name = "privilege", type = Privilege.class),
            @XmlElement(name = "visibility", type = Visibility.class),
            @XmlElement(name = "operation", type = Operation.class),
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
     * Objects of the following type(s) are allowed in the list {@link Src }
     * {@link Mime } {@link Privilege } {@link Operation } {@link Visibility }
     * {@link Uri }
     *
     *
     */
    public List<Object> getSrcOrOperationOrUri() {
        // The list is created on first access, so this getter never returns null. An untouched
        // instance marshals with no child elements.
        if (srcOrOperationOrUri == null) {
            srcOrOperationOrUri = new ArrayList<Object>();
        }
        return this.srcOrOperationOrUri;
    }

}
