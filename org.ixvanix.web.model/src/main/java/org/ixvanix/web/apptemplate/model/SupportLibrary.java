/*
 * A library a template uses, given only by its required name attribute, which JAXB fills.
 */
package org.ixvanix.web.apptemplate.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class SupportLibrary {

	@XmlAttribute(name = "name", required = true)
	protected String name;

	public String getName() {
		return name;
	}
}
