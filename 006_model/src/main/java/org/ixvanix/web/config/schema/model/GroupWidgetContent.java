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
 * <p>Java class for group.widgetContent complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="group.widgetContent">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;group ref="{http://www.w3.org/ns/widgets}widgetContent" maxOccurs="unbounded" minOccurs="0"/>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "group.widgetContent", namespace = "http://www.w3.org/ns/widgets", propOrder = {
    "content"
})
@XmlSeeAlso({
    // Registers Widget with any JAXB context that includes this type, so binding this class alone
    // still makes Widget available.
    Widget.class
})
public class GroupWidgetContent {

    // Each reference is resolved by namespace plus local name, so the namespace is part of the
    // match. "content" maps to TizenContent in the tizen namespace and to Content in the w3
    // namespace. "icon" here is the w3 Icon, not the tizen icon used inside account. Every
    // referenced class needs its own root element declaration; Account, for example, carries
    // @XmlRootElement("account"). Changing a namespace string leaves matching elements unread.
    @XmlElementRefs({
            @XmlElementRef(name = "app-widget", namespace = "http://ixvanix.org/ns/widgets", type = AppWidget.class),
            @XmlElementRef(name = "license", namespace = "http://www.w3.org/ns/widgets", type = License.class),
            @XmlElementRef(name = "icon", namespace = "http://www.w3.org/ns/widgets", type = Icon.class),
            @XmlElementRef(name = "account", namespace = "http://ixvanix.org/ns/widgets", type = Account.class),
            @XmlElementRef(name = "preference", namespace = "http://www.w3.org/ns/widgets", type = Preference.class),
            @XmlElementRef(name = "content-security-policy", namespace = "http://ixvanix.org/ns/widgets", type = ContentSecurityPolicy.class),
            @XmlElementRef(name = "setting", namespace = "http://ixvanix.org/ns/widgets", type = Setting.class),
            @XmlElementRef(name = "description", namespace = "http://www.w3.org/ns/widgets", type = Description.class),
            @XmlElementRef(name = "ime", namespace = "http://ixvanix.org/ns/widgets", type = Ime.class),
            @XmlElementRef(name = "author", namespace = "http://www.w3.org/ns/widgets", type = Author.class),
            @XmlElementRef(name = "appdefined-privilege", namespace = "http://ixvanix.org/ns/widgets", type = AppdefinedPrivilege.class),
            @XmlElementRef(name = "content-security-policy-report-only", namespace = "http://ixvanix.org/ns/widgets", type = ContentSecurityPolicyReportOnly.class),
            @XmlElementRef(name = "privilege", namespace = "http://ixvanix.org/ns/widgets", type = Privilege.class),
            @XmlElementRef(name = "feature", namespace = "http://www.w3.org/ns/widgets", type = Feature.class),
            @XmlElementRef(name = "app-control", namespace = "http://ixvanix.org/ns/widgets", type = AppControl.class),
            @XmlElementRef(name = "application", namespace = "http://ixvanix.org/ns/widgets", type = Application.class),
            @XmlElementRef(name = "access", namespace = "http://www.w3.org/ns/widgets", type = Access.class),
            @XmlElementRef(name = "background-category", namespace = "http://ixvanix.org/ns/widgets", type = BackgroundCategory.class),
            @XmlElementRef(name = "profile", namespace = "http://ixvanix.org/ns/widgets", type = Profile.class),
            @XmlElementRef(name = "service", namespace = "http://ixvanix.org/ns/widgets", type = Service.class),
            @XmlElementRef(name = "trust-anchor", namespace = "http://ixvanix.org/ns/widgets", type = TrustAnchor.class),
            @XmlElementRef(name = "content", namespace = "http://ixvanix.org/ns/widgets", type = TizenContent.class),
            @XmlElementRef(name = "allow-navigation", namespace = "http://ixvanix.org/ns/widgets", type = AllowNavigation.class),
            @XmlElementRef(name = "content", namespace = "http://www.w3.org/ns/widgets", type = Content.class),
            @XmlElementRef(name = "category", namespace = "http://ixvanix.org/ns/widgets", type = Category.class),
            @XmlElementRef(name = "metadata", namespace = "http://ixvanix.org/ns/widgets", type = Metadata.class),
            @XmlElementRef(name = "name", namespace = "http://www.w3.org/ns/widgets", type = Name.class),
            @XmlElementRef(name = "splash", namespace = "http://ixvanix.org/ns/widgets", type = Splash.class),
            @XmlElementRef(name = "provides-appdefined-privilege", namespace = "http://ixvanix.org/ns/widgets", type = ProvidesAppdefinedPrivilege.class)
    })
    @XmlMixed
    protected List<Object> content;

    /**
     * Gets the value of the content property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the content property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getContent().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link String }
     * {@link AppWidget }
     * {@link License }
     * {@link Icon }
     * {@link Account }
     * {@link Preference }
     * {@link ContentSecurityPolicy }
     * {@link Setting }
     * {@link Description }
     * {@link Ime }
     * {@link Author }
     * {@link AppdefinedPrivilege }
     * {@link ContentSecurityPolicyReportOnly }
     * {@link Privilege }
     * {@link Feature }
     * {@link AppControl }
     * {@link Application }
     * {@link Access }
     * {@link BackgroundCategory }
     * {@link Profile }
     * {@link Service }
     * {@link TrustAnchor }
     * {@link TizenContent }
     * {@link AllowNavigation }
     * {@link Content }
     * {@link Category }
     * {@link Metadata }
     * {@link Name }
     * {@link Splash }
     * {@link ProvidesAppdefinedPrivilege }
     * 
     * 
     */
    public List<Object> getContent() {
       // Because of @XmlMixed, text between elements, including whitespace, is stored here as
       // String entries alongside the element objects. Code walking this list must expect Strings
       // and skip or keep them. Removing them changes the text written back on marshalling. The
       // list is created lazily, so an empty element leaves the field null until this getter runs.
       if (content == null) {
           content = new ArrayList<Object>();
       }
       return this.content;
    }
}
