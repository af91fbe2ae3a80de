/*
 * Defines the named type group.widgetContent. Its whole body is one mixed list holding top-level
 * configuration children drawn from two namespaces. The list keeps every child and any text
 * between children in document order, so repeated and interleaved elements survive a read and
 * write. It carries no root-element annotation, and XmlSeeAlso makes JAXB load Widget whenever it
 * loads this class.
 */
package org.ixvanix.web.config.schema.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "group.widgetContent", namespace = "http://www.w3.org/ns/widgets", propOrder = { "content" })
@XmlSeeAlso({
Widget.class })
public class GroupWidgetContent {

  // Twenty-five element references are listed. Two share the local name content and are told apart
  // only by namespace: one gives TizenContent and the other gives Content. Any new entry must
  // carry its namespace, since the same local name can appear in both.
  @XmlElementRefs({ @XmlElementRef(name = "privilege", namespace = "http://ixvanix.org/ns/widgets", type = Privilege.class),
      @XmlElementRef(name = "metadata", namespace = "http://ixvanix.org/ns/widgets", type = Metadata.class),
      @XmlElementRef(name = "app-control", namespace = "http://ixvanix.org/ns/widgets", type = AppControl.class),
      @XmlElementRef(name = "content", namespace = "http://ixvanix.org/ns/widgets", type = TizenContent.class),
      @XmlElementRef(name = "allow-navigation", namespace = "http://ixvanix.org/ns/widgets", type = AllowNavigation.class),
      @XmlElementRef(name = "content-security-policy-report-only", namespace = "http://ixvanix.org/ns/widgets", type = ContentSecurityPolicyReportOnly.class),
      @XmlElementRef(name = "profile", namespace = "http://ixvanix.org/ns/widgets", type = Profile.class),
      @XmlElementRef(name = "license", namespace = "http://www.w3.org/ns/widgets", type = License.class),
      @XmlElementRef(name = "ime", namespace = "http://ixvanix.org/ns/widgets", type = Ime.class),
      @XmlElementRef(name = "account", namespace = "http://ixvanix.org/ns/widgets", type = Account.class),
      @XmlElementRef(name = "description", namespace = "http://www.w3.org/ns/widgets", type = Description.class),
      @XmlElementRef(name = "content-security-policy", namespace = "http://ixvanix.org/ns/widgets", type = ContentSecurityPolicy.class),
      @XmlElementRef(name = "access", namespace = "http://www.w3.org/ns/widgets", type = Access.class),
      @XmlElementRef(name = "content", namespace = "http://www.w3.org/ns/widgets", type = Content.class),
      @XmlElementRef(name = "app-widget", namespace = "http://ixvanix.org/ns/widgets", type = AppWidget.class),
      @XmlElementRef(name = "application", namespace = "http://ixvanix.org/ns/widgets", type = Application.class),
      @XmlElementRef(name = "name", namespace = "http://www.w3.org/ns/widgets", type = Name.class),
      @XmlElementRef(name = "icon", namespace = "http://www.w3.org/ns/widgets", type = Icon.class),
      @XmlElementRef(name = "category", namespace = "http://ixvanix.org/ns/widgets", type = Category.class),
      @XmlElementRef(name = "author", namespace = "http://www.w3.org/ns/widgets", type = Author.class),
      @XmlElementRef(name = "feature", namespace = "http://www.w3.org/ns/widgets", type = Feature.class),
      @XmlElementRef(name = "preference", namespace = "http://www.w3.org/ns/widgets", type = Preference.class),
      @XmlElementRef(name = "setting", namespace = "http://ixvanix.org/ns/widgets", type = Setting.class),
      @XmlElementRef(name = "splash", namespace = "http://ixvanix.org/ns/widgets", type = Splash.class),
      @XmlElementRef(name = "service", namespace = "http://ixvanix.org/ns/widgets", type = Service.class) })
  @XmlMixed
  protected List<Object> content;

  // Returns the live list, creating it empty on first use so it is never null. Callers should test
  // each item with instanceof, since an item may be any of the referenced classes or a String text
  // run.
  public List<Object> getContent() {
    if (content == null) {
      content = new ArrayList<Object>();
    }
    return this.content;
  }

}
