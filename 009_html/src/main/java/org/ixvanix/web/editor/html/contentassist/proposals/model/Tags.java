/*
 * JAXB binding of a tags element, holding its tag children in document order.
 */
package org.ixvanix.web.editor.html.contentassist.proposals.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tags", propOrder = { "tag" })
public class Tags {

    protected List<Tag> tag;

    public List<Tag> getTag() {
        // The list is created on first access, so getTag never returns null and callers add to the
        // list directly.
        if (tag == null) {
            tag = new ArrayList<Tag>();
        }
        return this.tag;
    }
}
