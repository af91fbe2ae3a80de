/*
 * Builds a wizard tree of Category nodes with ProjectTemplate leaves from parsed app-template
 * descriptors. Subclasses fill the tree in initialize(), which each constructor calls. The
 * find-or-create helpers let repeated loads reuse nodes that have the same name.
 * createProjectTemplate copies a parsed TizenAppTemplate into a new leaf under its entry.
 */
package org.ixvanix.web.project.wizard.model;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.core.application.ProfileInfo;
import org.ixvanix.common.ui.wizards.model.Category;
import org.ixvanix.web.model.TizenAppTemplate;
import org.ixvanix.web.model.TizenModelFactory;

/**
 * AbstractTemplateLoader
 * <p>
 * - Abstract class for loading templates
 */
public abstract class AbstractTemplateLoader {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	public static final String APP_TEMPLATE_XML = "tizen-app-template.xml";

	/**
	 * Calls the overridable initialize() while the subclass is still under construction, before
	 * the subclass's own field initializers run. An override must not rely on those fields, and a
	 * field that has an initializer would be reset after initialize() assigns it.
	 */
	public AbstractTemplateLoader() {
		initialize();
	}

	public AbstractTemplateLoader(Category root) {
		initialize(root);
	}

	protected abstract void initialize();

	/**
	 * By default root is ignored and the no-argument form runs.
	 */
	protected void initialize(Category root) {
		initialize();
	}

	/**
	 * Returns null and logs a warning when the factory yields no model; a missing file surfaces as
	 * FileNotFoundException instead.
	 */
	protected TizenAppTemplate unmarshalAppTemplate(String path)
			throws FileNotFoundException {
		TizenAppTemplate tizenAppTemplate = TizenModelFactory
				.unmarshalAppTemplate(path);
		if (tizenAppTemplate == null) {
			logger.warn(
					"Fail to unmarshaling information in the template : {}",
					path);
		}
		return tizenAppTemplate;
	}

	protected TizenAppTemplate unmarshalAppTemplate(InputStream inputStream)
			throws FileNotFoundException {
		TizenAppTemplate tizenAppTemplate = TizenModelFactory
				.unmarshalAppTemplate(inputStream);
		if (tizenAppTemplate == null) {
			logger.warn(
					"Fail to unmarshaling information in the template stream");
		}
		return tizenAppTemplate;
	}

	/**
	 * Returns the direct child of parentGroup whose name matches exactly, ignoring iconPath in
	 * that case. With no match, or with no parent, a new Category is built with parentGroup as its
	 * parent. Every child of parentGroup is cast to Category.
	 */
	protected Category getGroup(Category parentGroup, String name,
			String iconPath) {
		assert name != null;

		if (parentGroup != null) {
			for (Object obj : parentGroup.getChildren()) {
				Category child = (Category) obj;
				if (name.equals(child.getName())) {
					return child;
				}
			}
		}

		Category group = new Category(parentGroup, name, iconPath);
		return group;
	}

	protected Category getGroup(Category group, String name) {
		return getGroup(group, name, null);
	}

	/**
	 * The same find-or-create as getGroup, but parentGroup is required, children that are not
	 * Category are skipped, and a new entry gets no icon.
	 */
	protected Category createEntry(Category parentGroup, String name) {
		assert parentGroup != null;
		assert name != null;

		for (Object obj : parentGroup.getChildren()) {
			if (obj instanceof Category) {
				Category child = (Category) obj;
				if (name.equals(child.getName())) {
					return child;
				}
			}
		}

		Category projectTypeEntry = new Category(parentGroup, name, null);
		return projectTypeEntry;
	}

	protected ProjectTemplate createProjectTemplate(Category parentEntry,
			TizenAppTemplate tizenAppTemplate) throws FileNotFoundException {
		return createProjectTemplate(parentEntry, tizenAppTemplate, null);
	}

	protected ProjectTemplate createProjectTemplate(Category parentEntry,
			TizenAppTemplate tizenAppTemplate, ProfileInfo platformInfo)
			throws FileNotFoundException {
		assert parentEntry != null;
		assert tizenAppTemplate != null;

		// A name already used in this entry is only logged; the new template is still created and
		// added.
		for (Object obj : parentEntry.getTemplates()) {
			if (obj instanceof ProjectTemplate) {
				ProjectTemplate child = (ProjectTemplate) obj;
				if (tizenAppTemplate.getTemplateName().equals(child.getName())) {
					logger.warn("Detected duplicate template name. this name must be unique within same category: "
							+ child.getName());
					break;
				}
			}
		}

		// The template root joined with the description file name; e.g. root /t/basic and
		// desc.html give /t/basic/desc.html where the separator is a slash.
		String descPath = tizenAppTemplate.getTemplateRoot() + File.separator
				+ tizenAppTemplate.getDescriptionFileName();
		ProjectTemplate template = new ProjectTemplate(parentEntry,
				tizenAppTemplate.getTemplateName(), descPath, platformInfo);
		template.setWidgetType(tizenAppTemplate.getWidgetType());
		template.setTemplateRoot(tizenAppTemplate.getTemplateRoot());
		template.setIcons(tizenAppTemplate.getIconList());
		template.setTemplateOptions(tizenAppTemplate.getOptions());
		template.setBuildProperties(tizenAppTemplate.getBuildProperty());
		parentEntry.addTemplate(template);

		return template;
	}

	/**
	 * Removes only the first Category child with this name and returns the parent's result;
	 * returns false when no child matches.
	 */
	protected boolean removeChild(Category group, String name) {
		assert group != null;
		assert name != null;

		for (Object entryObj : group.getChildren()) {
			if (entryObj instanceof Category) {
				Category entry = (Category) entryObj;
				if (name.equals(entry.getName())) {
					return group.removeChild(entry);
				}
			}
		}
		return false;
	}
}
