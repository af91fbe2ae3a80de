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
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="group.widgetContent">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;group ref="{http://www.w3.org/ns/widgets}widgetContent"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "group.widgetContent", namespace = "http://www.w3.org/ns/widgets", propOrder = { "content" })
@XmlSeeAlso({ Widget.class })
public class GroupWidgetContent {

	// Element refs match by both element name and namespace. Two elements are named "content": the
	// W3C namespace maps to Content and the Tizen namespace maps to TizenContent, so moving a
	// class to the other namespace changes which one is read. Each listed type must carry a
	// matching root element declaration for JAXB to resolve the ref. Because of @XmlMixed, text
	// between child elements, including indentation whitespace, is kept as String entries in the
	// same list. On write those strings are emitted in place, so reordering or removing them
	// changes the produced text layout. Callers iterating this list must expect String items next
	// to the element classes and should branch on the runtime class.
	@XmlElementRefs({
			@XmlElementRef(name = "access", namespace = "http://www.w3.org/ns/widgets", type = Access.class),
			@XmlElementRef(name = "license", namespace = "http://www.w3.org/ns/widgets", type = License.class),
			@XmlElementRef(name = "service", namespace = "http://ixvanix.org/ns/widgets", type = Service.class),
			@XmlElementRef(name = "provides-appdefined-privilege", namespace = "http://ixvanix.org/ns/widgets", type = ProvidesAppdefinedPrivilege.class),
			@XmlElementRef(name = "app-widget", namespace = "http://ixvanix.org/ns/widgets", type = AppWidget.class),
			@XmlElementRef(name = "setting", namespace = "http://ixvanix.org/ns/widgets", type = Setting.class),
			@XmlElementRef(name = "feature", namespace = "http://www.w3.org/ns/widgets", type = Feature.class),
			@XmlElementRef(name = "author", namespace = "http://www.w3.org/ns/widgets", type = Author.class),
			@XmlElementRef(name = "category", namespace = "http://ixvanix.org/ns/widgets", type = Category.class),
			@XmlElementRef(name = "icon", namespace = "http://www.w3.org/ns/widgets", type = Icon.class),
			@XmlElementRef(name = "preference", namespace = "http://www.w3.org/ns/widgets", type = Preference.class),
			@XmlElementRef(name = "content", namespace = "http://www.w3.org/ns/widgets", type = Content.class),
			@XmlElementRef(name = "application", namespace = "http://ixvanix.org/ns/widgets", type = Application.class),
			@XmlElementRef(name = "profile", namespace = "http://ixvanix.org/ns/widgets", type = Profile.class),
			@XmlElementRef(name = "allow-navigation", namespace = "http://ixvanix.org/ns/widgets", type = AllowNavigation.class),
			@XmlElementRef(name = "metadata", namespace = "http://ixvanix.org/ns/widgets", type = Metadata.class),
			@XmlElementRef(name = "trust-anchor", namespace = "http://ixvanix.org/ns/widgets", type = TrustAnchor.class),
			@XmlElementRef(name = "appdefined-privilege", namespace = "http://ixvanix.org/ns/widgets", type = AppdefinedPrivilege.class),
			@XmlElementRef(name = "ime", namespace = "http://ixvanix.org/ns/widgets", type = Ime.class),
			@XmlElementRef(name = "privilege", namespace = "http://ixvanix.org/ns/widgets", type = Privilege.class),
			@XmlElementRef(name = "account", namespace = "http://ixvanix.org/ns/widgets", type = Account.class),
			@XmlElementRef(name = "splash", namespace = "http://ixvanix.org/ns/widgets", type = Splash.class),
			@XmlElementRef(name = "app-control", namespace = "http://ixvanix.org/ns/widgets", type = AppControl.class),
			@XmlElementRef(name = "content-security-policy", namespace = "http://ixvanix.org/ns/widgets", type = ContentSecurityPolicy.class),
			@XmlElementRef(name = "content", namespace = "http://ixvanix.org/ns/widgets", type = TizenContent.class),
			@XmlElementRef(name = "content-security-policy-report-only", namespace = "http://ixvanix.org/ns/widgets", type = ContentSecurityPolicyReportOnly.class),
			@XmlElementRef(name = "description", namespace = "http://www.w3.org/ns/widgets", type = Description.class),
			@XmlElementRef(name = "name", namespace = "http://www.w3.org/ns/widgets", type = Name.class) })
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
	 * Objects of the following type(s) are allowed in the list {@link Access }
	 * {@link License } {@link Service } {@link ProvidesAppdefinedPrivilege }
	 * {@link AppWidget } {@link Setting } {@link Feature } {@link Author }
	 * {@link Category } {@link Icon } {@link Preference } {@link Content }
	 * {@link Application } {@link Profile } {@link AllowNavigation }
	 * {@link Metadata } {@link TrustAnchor } {@link AppdefinedPrivilege } {@link
	 * Ime } {@link Privilege } {@link Account } {@link Splash } {@link AppControl
	 * } {@link ContentSecurityPolicy } {@link TizenContent }
	 * {@link ContentSecurityPolicyReportOnly } {@link Description } {@link Name }
	 * {@link String }
	 * 
	 * 
	 */
	public List<Object> getContent() {
		// Created lazily so that a widget with no children yields an empty list rather than null.
		// The list is the stored field, not a copy: removing or adding items here changes what is
		// marshalled, including the mixed-text String entries.
		if (content == null) {
			content = new ArrayList<Object>();
		}
		return this.content;
	}

}
