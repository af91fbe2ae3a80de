/*
 * Maps the languages element as a list of language children, each kept as a JAXBElement that wraps
 * its text, so the element name travels with every string.
 */
package org.ixvanix.web.config.schema.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The languages an input method supports.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "language" })
@XmlRootElement(name = "languages")
public class Languages {

    @XmlElementRef(name = "language", namespace = "http://ixvanix.org/ns/widgets", type = JAXBElement.class)
    protected List<JAXBElement<String>> language;

    // Lazily created and returned live; an empty list writes no language children, and entries are
    // added directly to it.
    public List<JAXBElement<String>> getLanguage() {
        if (language == null) {
            language = new ArrayList<JAXBElement<String>>();
        }
        return this.language;
    }
}
