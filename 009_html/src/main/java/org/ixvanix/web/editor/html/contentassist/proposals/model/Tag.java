/*
 * JAXB-bound description of one HTML tag: its required name attribute, an optional support-html5
 * flag and a list of nested attr elements.
 */
package org.ixvanix.web.editor.html.contentassist.proposals.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tag", propOrder = { "attr" })
public class Tag {

    protected List<Attr> attr;

    @XmlAttribute(required = true)
    protected String name;

    // Kept as a Boolean so that a missing attribute stays null and can be told apart from an
    // explicit false.
    @XmlAttribute(name = "support-html5")
    protected Boolean supportHtml5;


    public List<Attr> getAttr() {
        if (attr == null) {
            attr = new ArrayList<Attr>();
        }
        return this.attr;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    // A missing attribute counts as supported: null gives true, while support-html5="false" gives
    // false.
    public boolean isSupportHtml5() {
        if (supportHtml5 == null) {
            return true;
        }
        return supportHtml5;
    }

    public void setSupportHtml5(Boolean value) {
        this.supportHtml5 = value;
    }
}
