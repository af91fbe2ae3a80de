/*
 * Binds the app-widget element. Its widget-metadata, widget-label and widget-content children, and
 * any text between them, go into one mixed list. Six attributes map to typed fields; the optional
 * numeric ones use wrapper types, so an absent attribute reads as null rather than zero.
 */
package org.ixvanix.web.config.schema.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "content" })
@XmlRootElement(name = "app-widget")
public class AppWidget {

  // Because of XmlMixed, the list can hold String text runs between the element objects, in
  // document order. Callers must check each item's type before casting it.
  @XmlElementRefs({ @XmlElementRef(name = "widget-metadata", namespace = "http://ixvanix.org/ns/widgets", type = WidgetMetadata.class),
      @XmlElementRef(name = "widget-label", namespace = "http://ixvanix.org/ns/widgets", type = WidgetLabel.class),
      @XmlElementRef(name = "widget-content", namespace = "http://ixvanix.org/ns/widgets", type = WidgetContent.class) })
  @XmlMixed
  protected List<Object> content;
  // id and primary are marked required only in the binding metadata; the setters accept any value,
  // including null.
  @XmlAttribute(name = "id", required = true)
  protected String id;
  @XmlAttribute(name = "primary", required = true)
  protected DataBoolean primary;
  @XmlAttribute(name = "max-instance")
  protected Integer maxInstance;
  @XmlAttribute(name = "auto-launch")
  protected DataBoolean autoLaunch;
  // Float keeps a fractional period such as 1.5 and stays null when the attribute is missing.
  @XmlAttribute(name = "update-period")
  protected Float updatePeriod;
  @XmlAttribute(name = "type")
  protected String type;

  // Creates the list on first use, so the result is never null. Because it is the field itself,
  // changes made through it are what gets marshalled.
  public List<Object> getContent() {
    if (content == null) {
      content = new ArrayList<Object>();
    }
    return this.content;
  }

  public String getId() {
    return id;
  }

  public void setId(String value) {
    this.id = value;
  }

  public DataBoolean getPrimary() {
    return primary;
  }

  public void setPrimary(DataBoolean value) {
    this.primary = value;
  }

  public Integer getMaxInstance() {
    return maxInstance;
  }

  public void setMaxInstance(Integer value) {
    this.maxInstance = value;
  }

  public DataBoolean getAutoLaunch() {
    return autoLaunch;
  }

  public void setAutoLaunch(DataBoolean value) {
    this.autoLaunch = value;
  }

  public Float getUpdatePeriod() {
    return updatePeriod;
  }

  public void setUpdatePeriod(Float value) {
    this.updatePeriod = value;
  }

  public String getType() {
    return type;
  }

  public void setType(String value) {
    this.type = value;
  }

}
