/*
 * Wizard leaf carrying the data of one parsed app template: widget type, template root folder,
 * options, build properties and icon. Options are kept twice: the default set given to
 * setTemplateOptions and a working JAXB copy returned by getTemplateOptions.
 * restoreDefaultTemplateOptions can replace the working copy with a fresh one.
 */
package org.ixvanix.web.project.wizard.model;

import java.io.File;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.ixvanix.common.core.application.ProfileInfo;
import org.ixvanix.common.ui.wizards.model.Category;
import org.ixvanix.common.ui.wizards.model.Template;
import org.ixvanix.common.util.StringUtil;
import org.ixvanix.web.apptemplate.model.BuildProperty;
import org.ixvanix.web.apptemplate.model.Options;
import org.ixvanix.web.common.core.JAXBUtil;

/**
 * ProjectTemplate
 * <p>
 * - Wrapper class of {@link TizenAppTemplate}
 */
public class ProjectTemplate extends Template {

	private String widgetType;

	private String templateRoot;
	private String templateId;

	private Options templateOptions;

	private List<BuildProperty> buildProperties;

	private Options templateOptionsForRestore;

	public ProjectTemplate() {
		super();
	}

	public ProjectTemplate(Category parent, String name, String descPath) {
		this(parent, name, descPath, null);
	}

	public ProjectTemplate(Category parent, String name, String descPath,
			ProfileInfo profileInfo) {

		super(parent, name, descPath);
		setProfileInfo(profileInfo);
	}

	public String getWidgetType() {
		return widgetType;
	}

	public void setWidgetType(String widgetType) {
		this.widgetType = widgetType;
	}

	public String getTemplateRoot() {
		return templateRoot;
	}

	public void setTemplateRoot(String templateRoot) {
		this.templateRoot = templateRoot;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	/**
	 * The icon path is relative to templateRoot; returns null when no icon path is set.
	 */
	@Override
	public ImageDescriptor getIconImage() {
		String iconPath = getIconPath();

		if (StringUtil.isEmpty(iconPath)) {
			return null;
		}

		String iconFullPath = templateRoot + File.separator + iconPath;
		return ImageDescriptor.createFromFile(null, iconFullPath);
	}

	public Options getTemplateOptions() {
		return templateOptions;
	}

	/**
	 * Only the given object is kept as the default; callers receive a copy, so edits made through
	 * getTemplateOptions never reach the default.
	 */
	public void setTemplateOptions(Options templateOptions) {
		this.templateOptionsForRestore = templateOptions;
		restoreDefaultTemplateOptions();
	}

	@SuppressWarnings("unchecked")
	public void restoreDefaultTemplateOptions() {
		if (templateOptionsForRestore != null) {
			try {
				JAXBElement<Options> copiedElement = JAXBUtil
						.copyJAXBElement(templateOptionsForRestore);
				templateOptions = copiedElement.getValue();
			} catch (JAXBException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * Exact, case-sensitive match; widgetType must be set first, since it is dereferenced here.
	 */
	public boolean equalsTemplateType(String type) {
		return widgetType.equals(type);
	}

	public List<BuildProperty> getBuildProperties() {
		return buildProperties;
	}

	public void setBuildProperties(List<BuildProperty> list) {
		this.buildProperties = list;
	}

}
