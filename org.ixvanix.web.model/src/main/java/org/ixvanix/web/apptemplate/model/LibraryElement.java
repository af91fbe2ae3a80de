/*
 * JAXB fills one library entry's attributes and depends list from XML; getters turn absent
 * optional values into defaults: false for minified and default, an empty string for value, an
 * empty live list for depends, while version and key stay null.
 */
package org.ixvanix.web.apptemplate.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * One variant (version, minified or not) of a template library: its folder or file, relative to
 * the folder of its tizen-template-libraries.xml, and the libraries it depends on
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LibraryElement {

	@XmlAttribute(name = "name", required = true)
	protected String name;
	@XmlAttribute(name = "kind", required = true)
	protected TizenTemplateKindsOfLibraries kindsOfLibrary;
	@XmlAttribute(name = "version")
	protected String version;
	@XmlAttribute(name = "path", required = true)
	protected String path;
	@XmlAttribute(name = "minified")
	protected Boolean minified;
	@XmlAttribute(name = "default")
	protected Boolean defaultSelected;
	@XmlAttribute(name = "key")
	protected String key;
	@XmlAttribute(name = "value")
	protected String value;
	/**
	 * With no annotation, JAXB maps this list to repeated depends elements named after the field.
	 */
	protected List<String> depends;

	public String getName() {
		return name;
	}

	public TizenTemplateKindsOfLibraries getKindsOfLibrary() {
		return kindsOfLibrary;
	}

	public String getVersion() {
		return version;
	}

	public String getPath() {
		return path;
	}

	public boolean isMinified() {
		// The Boolean wrapper keeps an absent attribute (null) apart from false, but both read as
		// false here.
		return minified != null && minified.booleanValue();
	}

	public boolean isDefaultSelected() {
		return defaultSelected != null && defaultSelected.booleanValue();
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value == null ? "" : value; //$NON-NLS-1$
	}

	public List<String> getDepends() {
		if (depends == null) {
			depends = new ArrayList<String>();
		}
		return depends;
	}
}
