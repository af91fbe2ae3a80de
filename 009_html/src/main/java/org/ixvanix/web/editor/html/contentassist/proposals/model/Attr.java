/*
 * JAXB binding of an attr element in the content-assist proposal data; field access maps the
 * required name attribute straight onto the name field.
 */
package org.ixvanix.web.editor.html.contentassist.proposals.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attr")
public class Attr {

    @XmlAttribute(required = true)
    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }
}
