/*
 * Binds the app-control element through JAXB field access, collecting its mime, operation, uri and
 * src children into one list in document order.
 */
package org.ixvanix.web.config.schema.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "srcOrOperationOrUri" })
@XmlRootElement(name = "app-control")
public class AppControl {

  // Each item's class decides its element name, so children that repeat or interleave keep their
  // order from reading through to writing.
  @XmlElements({ @XmlElement(name = "mime", type = Mime.class), @XmlElement(name = "operation", type = Operation.class),
      @XmlElement(name = "uri", type = Uri.class), @XmlElement(name = "src", type = Src.class) })
  protected List<Object> srcOrOperationOrUri;

  // Never returns null: the first call stores an empty list, and callers add items to that same
  // list.
  public List<Object> getSrcOrOperationOrUri() {
    if (srcOrOperationOrUri == null) {
      srcOrOperationOrUri = new ArrayList<Object>();
    }
    return this.srcOrOperationOrUri;
  }

}
