/*
 * Binds the W3C access element to a bean whose fields JAXB reads and writes directly, so the
 * getters and setters serve only other code.
 */
package org.ixvanix.web.config.schema.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The W3C access element: an origin the app may reach and whether its subdomains are included.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "access", namespace = "http://www.w3.org/ns/widgets")
public class Access {

    // The field stays null until the attribute is read from a file or set.
    @XmlAttribute(name = "origin", required = true)
    protected String origin;

    // Kept as raw text, so whatever the file holds is written back unchanged.
    @XmlAttribute(name = "subdomains")
    protected String subdomains;

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String value) {
        this.origin = value;
    }

    public String getSubdomains() {
        return subdomains;
    }

    public void setSubdomains(String value) {
        this.subdomains = value;
    }
}
