/*
 * JAXB-bound list of attribute entries, used by WebWidgetHtml for its global attributes.
 */
package org.ixvanix.web.editor.html.contentassist.proposals.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attrs", propOrder = { "attr" })
public class Attrs {

    protected List<Attr> attr;


    // Creates the list lazily, so callers always get a live, mutable list that they can read or
    // add to.
    public List<Attr> getAttr() {
        if (attr == null) {
            attr = new ArrayList<Attr>();
        }
        return this.attr;
    }
}
