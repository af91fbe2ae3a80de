package org.ixvanix.common.ui.wizards.model;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.ixvanix.common.core.application.ProfileInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A project template of the new-project wizard: its name, the category it sits in, the folder
 * that holds its definition file and its description file, and the profile it is made for.
 */
public class Template {

	/**
	 * The definition file in the template's folder
	 */
	public static final String DEFINITION_FILE_NAME = "tizen-app-template.xml"; //$NON-NLS-1$

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	private Category parentCategory;
	private String name;
	private String descPath;
	private ProfileInfo profileInfo;
	private List<String> icons;
	private boolean templateDefinition;

	public Template() {
	}

	/**
	 * @param descPath the description file, in the template's folder
	 */
	public Template(Category parent, String name, String descPath) {
		this.parentCategory = parent;
		this.name = name;
		this.descPath = descPath;
	}

	public String getName() {
		return name;
	}

	public Category getParentCategory() {
		return parentCategory;
	}

	public String getDescPath() {
		return descPath;
	}

	public ProfileInfo getProfileInfo() {
		return profileInfo;
	}

	public void setProfileInfo(ProfileInfo profileInfo) {
		this.profileInfo = profileInfo;
	}

	public void setIcons(List<String> icons) {
		this.icons = icons;
	}

	/**
	 * Returns the first icon, relative to the template's folder, or null
	 */
	public String getIconPath() {
		return icons == null || icons.isEmpty() ? null : icons.get(0);
	}

	public ImageDescriptor getIconImage() {
		return null;
	}

	/**
	 * The project type is the name of the entry the template sits in (e.g. "WebWidget")
	 */
	public String getProjectType() {
		return parentCategory == null ? null : parentCategory.getName();
	}

	/**
	 * Returns the definition file: {@value #DEFINITION_FILE_NAME} beside the description file
	 */
	public String getDefinitionPath() {
		return new File(new File(descPath).getParentFile(), DEFINITION_FILE_NAME).getPath();
	}

	/**
	 * Returns the template's folder on this machine
	 */
	public IPath getLocalSamplePath() {
		return new Path(new File(descPath).getParent());
	}

	/**
	 * Whether the template may offer options; the definition file tells which it has
	 */
	public boolean isHasOption() {
		return true;
	}

	public boolean isTemplateDefinition() {
		return templateDefinition;
	}

	/**
	 * Marks that the definition file has been read into this template
	 */
	public void setTemplateDefinition(boolean templateDefinition) {
		this.templateDefinition = templateDefinition;
	}
}
