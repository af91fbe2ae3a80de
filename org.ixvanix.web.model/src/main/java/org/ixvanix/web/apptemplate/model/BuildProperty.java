package org.ixvanix.web.apptemplate.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A builder argument of the projects made from a template
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class BuildProperty {

	@XmlAttribute(name = "key", required = true)
	protected String key;
	@XmlAttribute(name = "value")
	protected String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
