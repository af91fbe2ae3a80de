/*
 * Binds the service element. It holds one required content child, then repeatable name, icon,
 * description, metadata, category and background-category children, plus a required id attribute
 * and optional on-boot and auto-restart flags. The propOrder fixes the order in which children are
 * written, whatever order callers fill the lists in.
 */
package org.ixvanix.web.config.schema.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "content", "name", "icon", "description", "metadata", "category", "backgroundCategory" })
@XmlRootElement(name = "service")
public class Service {

  // A single required child. Unlike the list getters, its getter returns null until a value is set
  // or read.
  @XmlElement(required = true)
  protected TizenContent content;
  // Unannotated fields take their field name as the element name, so this maps to a name element.
  // backgroundCategory needs an explicit name because its hyphenated element name differs from the
  // field name.
  protected List<TizenName> name;
  protected List<TizenServiceIcon> icon;
  protected List<TizenDescription> description;
  protected List<Metadata> metadata;
  protected List<Category> category;
  @XmlElement(name = "background-category")
  protected List<BackgroundCategory> backgroundCategory;
  // required only marks the binding metadata; setId stores any value, including null.
  @XmlAttribute(name = "id", required = true)
  protected String id;
  @XmlAttribute(name = "on-boot")
  protected DataBoolean onBoot;
  @XmlAttribute(name = "auto-restart")
  protected DataBoolean autoRestart;

  public TizenContent getContent() {
    return content;
  }

  public void setContent(TizenContent value) {
    this.content = value;
  }

  // Creates the list on first use, so callers always get a live, non-null list to add to. The
  // other list getters follow the same pattern.
  public List<TizenName> getName() {
    if (name == null) {
      name = new ArrayList<TizenName>();
    }
    return this.name;
  }

  public List<TizenServiceIcon> getIcon() {
    if (icon == null) {
      icon = new ArrayList<TizenServiceIcon>();
    }
    return this.icon;
  }

  public List<TizenDescription> getDescription() {
    if (description == null) {
      description = new ArrayList<TizenDescription>();
    }
    return this.description;
  }

  public List<Metadata> getMetadata() {
    if (metadata == null) {
      metadata = new ArrayList<Metadata>();
    }
    return this.metadata;
  }

  public List<Category> getCategory() {
    if (category == null) {
      category = new ArrayList<Category>();
    }
    return this.category;
  }

  public List<BackgroundCategory> getBackgroundCategory() {
    if (backgroundCategory == null) {
      backgroundCategory = new ArrayList<BackgroundCategory>();
    }
    return this.backgroundCategory;
  }

  public String getId() {
    return id;
  }

  public void setId(String value) {
    this.id = value;
  }

  public DataBoolean getOnBoot() {
    return onBoot;
  }

  public void setOnBoot(DataBoolean value) {
    this.onBoot = value;
  }

  public DataBoolean getAutoRestart() {
    return autoRestart;
  }

  public void setAutoRestart(DataBoolean value) {
    this.autoRestart = value;
  }

}
