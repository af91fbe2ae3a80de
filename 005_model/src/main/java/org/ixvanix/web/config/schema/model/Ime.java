/*
 * Maps the ime element, whose body mixes free text with uuid and languages children, into one
 * ordered list so that their interleaving survives a read followed by a write.
 */
package org.ixvanix.web.config.schema.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The input method declaration of the app.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "content" })
@XmlRootElement(name = "ime")
public class Ime {

    // Because of @XmlMixed, text between children arrives as String entries, a uuid child as a
    // JAXBElement and a languages child as a Languages object, all in document order.
    @XmlElementRefs({
            @XmlElementRef(name = "uuid", namespace = "http://ixvanix.org/ns/widgets", type = JAXBElement.class),
            @XmlElementRef(name = "languages", namespace = "http://ixvanix.org/ns/widgets", type = Languages.class) })
    @XmlMixed
    protected List<Object> content;

    // Creates the list on first use and returns it live; there is no setter, so callers edit the
    // returned list.
    public List<Object> getContent() {
        if (content == null) {
            content = new ArrayList<Object>();
        }
        return this.content;
    }
}
