package org.ixvanix.common.ui.wizards.project;

import org.eclipse.core.resources.WorkspaceJob;
import org.ixvanix.common.ui.wizards.project.template.TizenNewTemplateProjectWizard;

/**
 * Makes the project when the template wizard finishes
 */
public interface ITizenProjectCreator {

	/**
	 * Takes the wizard's input; called on the UI thread before {@link #createProjectJob()}
	 */
	void preCreateProject(TizenNewTemplateProjectWizard wizard);

	/**
	 * Returns the job that makes the project
	 */
	WorkspaceJob createProjectJob();
}
