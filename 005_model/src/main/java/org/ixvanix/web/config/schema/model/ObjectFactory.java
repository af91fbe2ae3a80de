package org.ixvanix.web.config.schema.model;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * org.ixvanix.web.config.schema.model package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * These element names have no class of their own. The namespace and local name must stay
     * identical to the XmlElementDecl on createUuid, since the returned JAXBElement carries this
     * name onto the output.
     */
    private final static QName _Uuid_QNAME = new QName(
            "http://ixvanix.org/ns/widgets", "uuid");
    /**
     * Paired with createLanguage in the same way. QName is immutable, so one shared instance
     * serves every call.
     */
    private final static QName _Language_QNAME = new QName(
            "http://ixvanix.org/ns/widgets", "language");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: org.ixvanix.web.config.schema.model
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Setting }
     *
     */
    public Setting createSetting() {
        // The registry is how a context built from this package name finds its classes. A type
        // dropped from this factory and not reached through another class's annotations may be
        // missing from such a context. Each create method returns a new instance with every list
        // still null until its getter is called.
        return new Setting();
    }

    /**
     * Create an instance of {@link TizenDescription }
     *
     */
    public TizenDescription createTizenDescription() {
        return new TizenDescription();
    }

    /**
     * Create an instance of {@link TizenAccountIcon }
     *
     */
    public TizenAccountIcon createTizenAccountIcon() {
        return new TizenAccountIcon();
    }

    /**
     * Create an instance of {@link BoxLabel }
     *
     */
    public BoxLabel createBoxLabel() {
        return new BoxLabel();
    }

    /**
     * Create an instance of {@link Profile }
     *
     */
    public Profile createProfile() {
        return new Profile();
    }

    /**
     * Create an instance of {@link ContentSecurityPolicy }
     *
     */
    public ContentSecurityPolicy createContentSecurityPolicy() {
        return new ContentSecurityPolicy();
    }

    /**
     * Create an instance of {@link TrustAnchor }
     *
     */
    public TrustAnchor createTrustAnchor() {
        return new TrustAnchor();
    }

    /**
     * Create an instance of {@link AppControl }
     *
     */
    public AppControl createAppControl() {
        // The returned control has no children until items are added through
        // getSrcOrOperationOrUri.
        return new AppControl();
    }

    /**
     * Create an instance of {@link AllowNavigation }
     *
     */
    public AllowNavigation createAllowNavigation() {
        return new AllowNavigation();
    }

    /**
     * Create an instance of {@link UpdateDescription }
     *
     */
    public UpdateDescription createUpdateDescription() {
        return new UpdateDescription();
    }

    /**
     * Create an instance of {@link AppWidget }
     *
     */
    public AppWidget createAppWidget() {
        // id and primary are required by the schema but start null here. Set both before
        // marshalling, because nothing in the binding fills or checks them.
        return new AppWidget();
    }

    /**
     * Create an instance of {@link Dependencies }
     *
     */
    public Dependencies createDependencies() {
        return new Dependencies();
    }

    /**
     * Create an instance of {@link Application }
     *
     */
    public Application createApplication() {
        return new Application();
    }

    /**
     * Create an instance of {@link BoxContent }
     *
     */
    public BoxContent createBoxContent() {
        return new BoxContent();
    }

    /**
     * Create an instance of {@link Visibility }
     *
     */
    public Visibility createVisibility() {
        return new Visibility();
    }

    /**
     * Create an instance of {@link Metadata }
     *
     */
    public Metadata createMetadata() {
        return new Metadata();
    }

    /**
     * Create an instance of {@link WidgetSize }
     *
     */
    public WidgetSize createWidgetSize() {
        return new WidgetSize();
    }

    /**
     * Create an instance of {@link Account }
     *
     */
    public Account createAccount() {
        return new Account();
    }

    /**
     * Create an instance of {@link BackgroundCategory }
     *
     */
    public BackgroundCategory createBackgroundCategory() {
        return new BackgroundCategory();
    }

    /**
     * Create an instance of {@link Uri }
     *
     */
    public Uri createUri() {
        return new Uri();
    }

    /**
     * Create an instance of {@link Mime }
     *
     */
    public Mime createMime() {
        return new Mime();
    }

    /**
     * Create an instance of {@link Privilege }
     *
     */
    public Privilege createPrivilege() {
        return new Privilege();
    }

    /**
     * Create an instance of {@link Capability }
     *
     */
    public Capability createCapability() {
        return new Capability();
    }

    /**
     * Create an instance of {@link GroupWidgetContent }
     *
     */
    public GroupWidgetContent createGroupWidgetContent() {
        // GroupWidgetContent has a type name but no root element, so an instance from here cannot
        // be marshalled on its own. It has to be wrapped in a JAXBElement or used through a class
        // that declares a root element.
        return new GroupWidgetContent();
    }

    /**
     * Create an instance of {@link WidgetContent }
     *
     */
    public WidgetContent createWidgetContent() {
        return new WidgetContent();
    }

    /**
     * Create an instance of {@link Span }
     *
     */
    public Span createSpan() {
        return new Span();
    }

    /**
     * Create an instance of {@link ProvidesAppdefinedPrivilege }
     *
     */
    public ProvidesAppdefinedPrivilege createProvidesAppdefinedPrivilege() {
        return new ProvidesAppdefinedPrivilege();
    }

    /**
     * Create an instance of {@link WidgetMetadata }
     *
     */
    public WidgetMetadata createWidgetMetadata() {
        return new WidgetMetadata();
    }

    /**
     * Create an instance of {@link AppdefinedPrivilege }
     *
     */
    public AppdefinedPrivilege createAppdefinedPrivilege() {
        return new AppdefinedPrivilege();
    }

    /**
     * Create an instance of {@link Ime }
     *
     */
    public Ime createIme() {
        return new Ime();
    }

    /**
     * Create an instance of {@link License }
     *
     */
    public License createLicense() {
        return new License();
    }

    /**
     * Create an instance of {@link Languages }
     *
     */
    public Languages createLanguages() {
        return new Languages();
    }

    /**
     * Create an instance of {@link TizenServiceIcon }
     *
     */
    public TizenServiceIcon createTizenServiceIcon() {
        return new TizenServiceIcon();
    }

    /**
     * Create an instance of {@link Dependency }
     *
     */
    public Dependency createDependency() {
        return new Dependency();
    }

    /**
     * Create an instance of {@link Splash }
     *
     */
    public Splash createSplash() {
        return new Splash();
    }

    /**
     * Create an instance of {@link WidgetLabel }
     *
     */
    public WidgetLabel createWidgetLabel() {
        return new WidgetLabel();
    }

    /**
     * Create an instance of {@link ContentSecurityPolicyReportOnly }
     *
     */
    public ContentSecurityPolicyReportOnly createContentSecurityPolicyReportOnly() {
        return new ContentSecurityPolicyReportOnly();
    }

    /**
     * Create an instance of {@link Src }
     *
     */
    public Src createSrc() {
        return new Src();
    }

    /**
     * Create an instance of {@link Name }
     *
     */
    public Name createName() {
        return new Name();
    }

    /**
     * Create an instance of {@link BoxIcon }
     *
     */
    public BoxIcon createBoxIcon() {
        return new BoxIcon();
    }

    /**
     * Create an instance of {@link Addon }
     *
     */
    public Addon createAddon() {
        return new Addon();
    }

    /**
     * Create an instance of {@link Pd }
     *
     */
    public Pd createPd() {
        return new Pd();
    }

    /**
     * Create an instance of {@link Content }
     *
     */
    public Content createContent() {
        return new Content();
    }

    /**
     * Create an instance of {@link Service }
     *
     */
    public Service createService() {
        return new Service();
    }

    /**
     * Create an instance of {@link TizenName }
     *
     */
    public TizenName createTizenName() {
        return new TizenName();
    }

    /**
     * Create an instance of {@link Icon }
     *
     */
    public Icon createIcon() {
        return new Icon();
    }

    /**
     * Create an instance of {@link Access }
     *
     */
    public Access createAccess() {
        return new Access();
    }

    /**
     * Create an instance of {@link Operation }
     *
     */
    public Operation createOperation() {
        return new Operation();
    }

    /**
     * Create an instance of {@link BoxSize }
     *
     */
    public BoxSize createBoxSize() {
        return new BoxSize();
    }

    /**
     * Create an instance of {@link Widget }
     *
     */
    public Widget createWidget() {
        return new Widget();
    }

    /**
     * Create an instance of {@link Preference }
     *
     */
    public Preference createPreference() {
        return new Preference();
    }

    /**
     * Create an instance of {@link TizenContent }
     *
     */
    public TizenContent createTizenContent() {
        return new TizenContent();
    }

    /**
     * Create an instance of {@link DisplayName }
     *
     */
    public DisplayName createDisplayName() {
        return new DisplayName();
    }

    /**
     * Create an instance of {@link Description }
     *
     */
    public Description createDescription() {
        return new Description();
    }

    /**
     * Create an instance of {@link Feature }
     *
     */
    public Feature createFeature() {
        return new Feature();
    }

    /**
     * Create an instance of {@link Param }
     *
     */
    public Param createParam() {
        return new Param();
    }

    /**
     * Create an instance of {@link Category }
     *
     */
    public Category createCategory() {
        return new Category();
    }

    /**
     * Create an instance of {@link Author }
     *
     */
    public Author createAuthor() {
        return new Author();
    }

    /**
     * Create an instance of {@link WidgetIcon }
     *
     */
    public WidgetIcon createWidgetIcon() {
        return new WidgetIcon();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }
     * {@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://ixvanix.org/ns/widgets", name = "uuid")
    public JAXBElement<String> createUuid(String value) {
        // A null scope makes this a global element, and the declared type String.class must match
        // the value type.
        return new JAXBElement<String>(_Uuid_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }
     * {@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://ixvanix.org/ns/widgets", name = "language")
    public JAXBElement<String> createLanguage(String value) {
        // Same form as createUuid, under the language name. The value is kept as given, with no
        // trimming or checks.
        return new JAXBElement<String>(_Language_QNAME, String.class, null,
                value);
    }

}
