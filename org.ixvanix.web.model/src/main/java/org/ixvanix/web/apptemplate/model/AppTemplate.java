/*
 * JAXB binds the template definition straight onto the fields through field access, so the getters
 * only read them; list getters replace an absent list with an empty one that they keep and hand
 * back live, so callers see and may change the same list.
 */
package org.ixvanix.web.apptemplate.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The root element of tizen-app-template.xml (schema: schema/app-template.xsd)
 */
@XmlRootElement(name = "app-template")
@XmlAccessorType(XmlAccessType.FIELD)
public class AppTemplate {

	@XmlAttribute(name = "id")
	protected String id;
	@XmlElement(required = true)
	protected String name;
	@XmlElement(name = "widget-type")
	protected String widgetType;
	protected String description;
	protected List<String> icon;
	protected Options options;
	@XmlElement(name = "build-property")
	protected List<BuildProperty> buildProperty;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getWidgetType() {
		return widgetType;
	}

	public String getDescription() {
		return description;
	}

	public List<String> getIcon() {
		// Null when the file has no icon element; the new list is stored, so later calls and any
		// added items share it.
		if (icon == null) {
			icon = new ArrayList<String>();
		}
		return icon;
	}

	public Options getOptions() {
		return options;
	}

	public List<BuildProperty> getBuildProperty() {
		if (buildProperty == null) {
			buildProperty = new ArrayList<BuildProperty>();
		}
		return buildProperty;
	}
}
