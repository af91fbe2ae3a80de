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

/**
 * <p>
 * Java class for group.widgetContent complex type.
 *
 * <p>
 * Holds the mixed content of a widget configuration: the W3C widget elements
 * and the Tizen extension elements.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "group.widgetContent", namespace = "http://www.w3.org/ns/widgets", propOrder = { "content" })
@XmlSeeAlso({ Widget.class })
public class GroupWidgetContent {

    // Mixed content: the list keeps child elements and the text between them, as String entries,
    // in the order they appear in the document, whatever order the references are listed in here.
    // Readers must test each entry's type and skip or handle the strings.
    @XmlElementRefs({
            // W3C and Tizen elements share this one list and are told apart only by namespace. The
            // local name content appears twice: in the W3C namespace it binds to Content and in
            // the Tizen namespace to TizenContent, so both namespaces must stay as written for the
            // two to be kept apart. Every referenced class must carry a root element declaration
            // with the same name and namespace, or the context cannot be built.
            @XmlElementRef(name = "ime", namespace = "http://ixvanix.org/ns/widgets", type = Ime.class),
            @XmlElementRef(name = "setting", namespace = "http://ixvanix.org/ns/widgets", type = Setting.class),
            @XmlElementRef(name = "license", namespace = "http://www.w3.org/ns/widgets", type = License.class),
            @XmlElementRef(name = "splash", namespace = "http://ixvanix.org/ns/widgets", type = Splash.class),
            @XmlElementRef(name = "profile", namespace = "http://ixvanix.org/ns/widgets", type = Profile.class),
            @XmlElementRef(name = "content-security-policy", namespace = "http://ixvanix.org/ns/widgets", type = ContentSecurityPolicy.class),
            @XmlElementRef(name = "trust-anchor", namespace = "http://ixvanix.org/ns/widgets", type = TrustAnchor.class),
            @XmlElementRef(name = "app-control", namespace = "http://ixvanix.org/ns/widgets", type = AppControl.class),
            @XmlElementRef(name = "content-security-policy-report-only", namespace = "http://ixvanix.org/ns/widgets", type = ContentSecurityPolicyReportOnly.class),
            @XmlElementRef(name = "allow-navigation", namespace = "http://ixvanix.org/ns/widgets", type = AllowNavigation.class),
            @XmlElementRef(name = "name", namespace = "http://www.w3.org/ns/widgets", type = Name.class),
            @XmlElementRef(name = "app-widget", namespace = "http://ixvanix.org/ns/widgets", type = AppWidget.class),
            @XmlElementRef(name = "addon", namespace = "http://ixvanix.org/ns/widgets", type = Addon.class),
            @XmlElementRef(name = "dependencies", namespace = "http://ixvanix.org/ns/widgets", type = Dependencies.class),
            @XmlElementRef(name = "application", namespace = "http://ixvanix.org/ns/widgets", type = Application.class),
            @XmlElementRef(name = "metadata", namespace = "http://ixvanix.org/ns/widgets", type = Metadata.class),
            @XmlElementRef(name = "content", namespace = "http://www.w3.org/ns/widgets", type = Content.class),
            @XmlElementRef(name = "account", namespace = "http://ixvanix.org/ns/widgets", type = Account.class),
            @XmlElementRef(name = "service", namespace = "http://ixvanix.org/ns/widgets", type = Service.class),
            @XmlElementRef(name = "background-category", namespace = "http://ixvanix.org/ns/widgets", type = BackgroundCategory.class),
            @XmlElementRef(name = "icon", namespace = "http://www.w3.org/ns/widgets", type = Icon.class),
            @XmlElementRef(name = "access", namespace = "http://www.w3.org/ns/widgets", type = Access.class),
            @XmlElementRef(name = "privilege", namespace = "http://ixvanix.org/ns/widgets", type = Privilege.class),
            @XmlElementRef(name = "preference", namespace = "http://www.w3.org/ns/widgets", type = Preference.class),
            @XmlElementRef(name = "content", namespace = "http://ixvanix.org/ns/widgets", type = TizenContent.class),
            @XmlElementRef(name = "provides-appdefined-privilege", namespace = "http://ixvanix.org/ns/widgets", type = ProvidesAppdefinedPrivilege.class),
            @XmlElementRef(name = "appdefined-privilege", namespace = "http://ixvanix.org/ns/widgets", type = AppdefinedPrivilege.class),
            @XmlElementRef(name = "description", namespace = "http://www.w3.org/ns/widgets", type = Description.class),
            @XmlElementRef(name = "category", namespace = "http://ixvanix.org/ns/widgets", type = Category.class),
            @XmlElementRef(name = "feature", namespace = "http://www.w3.org/ns/widgets", type = Feature.class),
            @XmlElementRef(name = "author", namespace = "http://www.w3.org/ns/widgets", type = Author.class) })
    @XmlMixed
    protected List<Object> content;

    /**
     * Gets the value of the content property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the content property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getContent().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Ime } {@link Setting } {@link License } {@link Splash }
     * {@link Profile } {@link ContentSecurityPolicy } {@link TrustAnchor }
     * {@link AppControl } {@link ContentSecurityPolicyReportOnly }
     * {@link AllowNavigation } {@link Name } {@link AppWidget } {@link Addon }
     * {@link Dependencies } {@link Application } {@link Metadata }
     * {@link Content } {@link Account } {@link Service }
     * {@link BackgroundCategory } {@link Icon } {@link Access }
     * {@link Privilege } {@link Preference } {@link TizenContent }
     * {@link ProvidesAppdefinedPrivilege } {@link AppdefinedPrivilege }
     * {@link Description } {@link Category } {@link Feature } {@link Author }
     * {@link String }
     *
     *
     */
    public List<Object> getContent() {
        // Created on first access. An instance whose content was never read or added to marshals
        // with an empty body.
        if (content == null) {
            content = new ArrayList<Object>();
        }
        return this.content;
    }

}
