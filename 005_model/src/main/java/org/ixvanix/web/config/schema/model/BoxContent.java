/*
 * Binds the box-content element. The pd and box-size children, plus any text between them, land in
 * one mixed list. The src attribute is required, while mouse-event and touch-effect are optional
 * flags that stay null when absent.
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
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "content" })
@XmlRootElement(name = "box-content")
public class BoxContent {

  // Items are Pd, BoxSize or String text runs in document order. With XmlElementRef, the element
  // name comes from each referenced class's own binding.
  @XmlElementRefs({ @XmlElementRef(name = "pd", namespace = "http://ixvanix.org/ns/widgets", type = Pd.class),
      @XmlElementRef(name = "box-size", namespace = "http://ixvanix.org/ns/widgets", type = BoxSize.class) })
  @XmlMixed
  protected List<Object> content;
  // The anyURI schema type only describes the schema; the value is kept as a plain String and is
  // not parsed here.
  @XmlAttribute(name = "src", required = true)
  @XmlSchemaType(name = "anyURI")
  protected String src;
  @XmlAttribute(name = "mouse-event")
  protected DataBoolean mouseEvent;
  @XmlAttribute(name = "touch-effect")
  protected DataBoolean touchEffect;

  // The first call stores and returns an empty list; later calls return that same list, which
  // callers edit directly.
  public List<Object> getContent() {
    if (content == null) {
      content = new ArrayList<Object>();
    }
    return this.content;
  }

  public String getSrc() {
    return src;
  }

  public void setSrc(String value) {
    this.src = value;
  }

  public DataBoolean getMouseEvent() {
    return mouseEvent;
  }

  public void setMouseEvent(DataBoolean mouseEvent) {
    this.mouseEvent = mouseEvent;
  }

  public DataBoolean getTouchEffect() {
    return touchEffect;
  }

  public void setTouchEffect(DataBoolean touchEffect) {
    this.touchEffect = touchEffect;
  }
}
