/*
 * JAXB reads this registry to learn the package's bound classes. A no-argument create method for
 * each class returns a fresh instance, and two element declarations describe global string
 * elements named uuid and language. A JAXBContext built from this package or this class reaches
 * the element classes through these method return types. A class referenced neither here nor from
 * another bound class stays unknown to such a context.
 */
package org.ixvanix.web.config.schema.model;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

  /**
   * Built once and shared by every call to the matching create method. Both names sit in the same
   * namespace as the XmlElementDecl annotations below.
   */
  private final static QName _Uuid_QNAME = new QName("http://ixvanix.org/ns/widgets", "uuid");
  private final static QName _Language_QNAME = new QName("http://ixvanix.org/ns/widgets", "language");

  /**
   * JAXB can instantiate the registry reflectively, so this public no-argument constructor must
   * stay.
   */
  public ObjectFactory() {
  }

  /**
   * Each plain create method only calls the default constructor and fills in nothing. The instance
   * has whatever defaults its class gives, and list fields are filled through their getters.
   */
  public Param createParam() {
    return new Param();
  }

  /**
   * Silences deprecation warnings for the type this method instantiates; the same annotation
   * appears on the other factory methods that need it.
   */
  @SuppressWarnings("deprecation")
  public TizenContent createTizenContent() {
    return new TizenContent();
  }

  public Profile createProfile() {
    return new Profile();
  }

  @SuppressWarnings("deprecation")
  public License createLicense() {
    return new License();
  }

  public BoxLabel createBoxLabel() {
    return new BoxLabel();
  }

  public Ime createIme() {
    return new Ime();
  }

  public Account createAccount() {
    return new Account();
  }

  public GroupWidgetContent createGroupWidgetContent() {
    return new GroupWidgetContent();
  }

  public ContentSecurityPolicy createContentSecurityPolicy() {
    return new ContentSecurityPolicy();
  }

  public Uri createUri() {
    return new Uri();
  }

  public Mime createMime() {
    return new Mime();
  }

  public DisplayName createDisplayName() {
    return new DisplayName();
  }

  public TizenDescription createTizenDescription() {
    return new TizenDescription();
  }

  public Category createCategory() {
    return new Category();
  }

  public BoxSize createBoxSize() {
    return new BoxSize();
  }

  public TizenServiceIcon createTizenServiceIcon() {
    return new TizenServiceIcon();
  }

  public TizenAccountIcon createTizenAccountIcon() {
    return new TizenAccountIcon();
  }

  public Capability createCapability() {
    return new Capability();
  }

  public Author createAuthor() {
    return new Author();
  }

  public WidgetIcon createWidgetIcon() {
    return new WidgetIcon();
  }

  public WidgetLabel createWidgetLabel() {
    return new WidgetLabel();
  }

  @SuppressWarnings("deprecation")
  public Setting createSetting() {
    return new Setting();
  }

  public TizenName createTizenName() {
    return new TizenName();
  }

  public Src createSrc() {
    return new Src();
  }

  public Service createService() {
    return new Service();
  }

  public Privilege createPrivilege() {
    return new Privilege();
  }

  public Metadata createMetadata() {
    return new Metadata();
  }

  public AppControl createAppControl() {
    return new AppControl();
  }

  public WidgetSize createWidgetSize() {
    return new WidgetSize();
  }

  public UpdateDescription createUpdateDescription() {
    return new UpdateDescription();
  }

  public AllowNavigation createAllowNavigation() {
    return new AllowNavigation();
  }

  public ContentSecurityPolicyReportOnly createContentSecurityPolicyReportOnly() {
    return new ContentSecurityPolicyReportOnly();
  }

  public BackgroundCategory createBackgroundCategory() {
    return new BackgroundCategory();
  }

  public Languages createLanguages() {
    return new Languages();
  }

  public Pd createPd() {
    return new Pd();
  }

  public Description createDescription() {
    return new Description();
  }

  public Access createAccess() {
    return new Access();
  }

  public Content createContent() {
    return new Content();
  }

  public AppWidget createAppWidget() {
    return new AppWidget();
  }

  public Application createApplication() {
    return new Application();
  }

  @SuppressWarnings("deprecation")
  public Name createName() {
    return new Name();
  }

  public Span createSpan() {
    return new Span();
  }

  public Icon createIcon() {
    return new Icon();
  }

  public BoxIcon createBoxIcon() {
    return new BoxIcon();
  }

  public WidgetMetadata createWidgetMetadata() {
    return new WidgetMetadata();
  }

  @SuppressWarnings("deprecation")
  public Widget createWidget() {
    return new Widget();
  }

  public Feature createFeature() {
    return new Feature();
  }

  public Preference createPreference() {
    return new Preference();
  }

  public Splash createSplash() {
    return new Splash();
  }

  public Operation createOperation() {
    return new Operation();
  }

  public BoxContent createBoxContent() {
    return new BoxContent();
  }

  @SuppressWarnings("deprecation")
  public WidgetContent createWidgetContent() {
    return new WidgetContent();
  }

  /**
   * Declares uuid as a global element with string content. The returned JAXBElement pairs the
   * shared name with the value, and the null scope marks the element as global rather than local
   * to a class. For example, createUuid("a1") marshals as a uuid element whose text is a1.
   */
  @XmlElementDecl(namespace = "http://ixvanix.org/ns/widgets", name = "uuid")
  public JAXBElement<String> createUuid(String value) {
    return new JAXBElement<String>(_Uuid_QNAME, String.class, null, value);
  }

  /**
   * Same shape as createUuid, but for language. The string is wrapped as given and is not checked
   * here.
   */
  @XmlElementDecl(namespace = "http://ixvanix.org/ns/widgets", name = "language")
  public JAXBElement<String> createLanguage(String value) {
    return new JAXBElement<String>(_Language_QNAME, String.class, null, value);
  }

}
