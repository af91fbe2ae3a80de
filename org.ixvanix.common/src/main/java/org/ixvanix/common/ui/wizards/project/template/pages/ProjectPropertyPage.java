package org.ixvanix.common.ui.wizards.project.template.pages;

import java.net.URI;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.ui.IWorkingSet;

/**
 * The page of the template wizard that takes the new project's name, location and working sets
 */
public abstract class ProjectPropertyPage extends WizardPage {

	protected ProjectPropertyPage(String pageName) {
		super(pageName);
	}

	public abstract String getProjectName();

	/**
	 * Whether the project goes into the default location in the workspace
	 */
	public abstract boolean useDefaults();

	/**
	 * Returns the chosen location, or null for the default one
	 */
	public abstract URI getLocationURI();

	public abstract IWorkingSet[] getSelectedWorkingSets();
}
