package org.ixvanix.web.model;

import java.util.List;

import org.ixvanix.web.apptemplate.model.AppTemplate;
import org.ixvanix.web.apptemplate.model.BuildProperty;
import org.ixvanix.web.apptemplate.model.Options;

/**
 * A template definition (tizen-app-template.xml) and the folder it was read from
 */
public class TizenAppTemplate {

	private final AppTemplate model;
	private final String templateRoot;

	/**
	 * @param templateRoot the folder of the definition file, or null when read from a stream
	 */
	public TizenAppTemplate(AppTemplate model, String templateRoot) {
		this.model = model;
		this.templateRoot = templateRoot;
	}

	public String getTemplateId() {
		return model.getId();
	}

	public String getTemplateName() {
		return model.getName();
	}

	public String getTemplateRoot() {
		return templateRoot;
	}

	public String getDescriptionFileName() {
		return model.getDescription();
	}

	public String getWidgetType() {
		return model.getWidgetType();
	}

	public List<String> getIconList() {
		return model.getIcon();
	}

	public Options getOptions() {
		return model.getOptions();
	}

	public List<BuildProperty> getBuildProperty() {
		return model.getBuildProperty();
	}
}
