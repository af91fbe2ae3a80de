/*
 * Binds the trust-anchor element's required use-system-certs attribute to UseSystemCertsType, so
 * only the strings true and false map to a constant.
 */
package org.ixvanix.web.config.schema.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The trust anchor element: whether the system certificates are used.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "trust-anchor")
public class TrustAnchor {

    // An enum, not a Boolean: only "true" and "false" match a constant, and a missing attribute
    // leaves this null.
    @XmlAttribute(name = "use-system-certs", required = true)
    protected UseSystemCertsType useSystemCerts;

    public UseSystemCertsType getUseSystemCerts() {
        return useSystemCerts;
    }

    public void setUseSystemCerts(UseSystemCertsType value) {
        this.useSystemCerts = value;
    }
}
