/*
 * Holds an app control's source page name and an optional reload switch of type ActivationType,
 * both bound as attributes.
 */
package org.ixvanix.web.config.schema.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The source page of an app control and how it reloads.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
public class Src {

    @XmlAttribute(name = "name", required = true)
    protected String name;

    // Null when the reload attribute is absent, and in that case it is not written.
    @XmlAttribute(name = "reload")
    protected ActivationType reload;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public ActivationType getReload() {
        return reload;
    }

    public void setReload(ActivationType value) {
        this.reload = value;
    }
}
