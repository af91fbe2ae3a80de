/*
 * Binds the account element through JAXB field access. One ordered list holds the icon, capability
 * and display-name children, and each item's class decides which element name it is written as. A
 * required attribute holds the multiple-account-support flag.
 */
package org.ixvanix.web.config.schema.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "iconOrDisplayNameOrCapability" })
@XmlRootElement(name = "account")
public class Account {

  // On reading, each child element name maps to its listed class. On writing, the element name
  // comes from each item's runtime class, so only these three classes belong in the list.
  @XmlElements({ @XmlElement(name = "icon", type = TizenAccountIcon.class), @XmlElement(name = "capability", type = Capability.class),
      @XmlElement(name = "display-name", type = DisplayName.class) })
  protected List<Object> iconOrDisplayNameOrCapability;
  // Marked required only in the binding metadata; nothing in this class checks it, and it stays
  // null until set.
  @XmlAttribute(name = "multiple-account-support", required = true)
  protected DataBoolean multipleAccountSupport;

  // Stores an empty list on the first call, so the result is never null. There is no setter, so
  // callers edit this live list in place.
  public List<Object> getIconOrDisplayNameOrCapability() {
    if (iconOrDisplayNameOrCapability == null) {
      iconOrDisplayNameOrCapability = new ArrayList<Object>();
    }
    return this.iconOrDisplayNameOrCapability;
  }

  public DataBoolean getMultipleAccountSupport() {
    return multipleAccountSupport;
  }

  public void setMultipleAccountSupport(DataBoolean multipleAccountSupport) {
    this.multipleAccountSupport = multipleAccountSupport;
  }
}
