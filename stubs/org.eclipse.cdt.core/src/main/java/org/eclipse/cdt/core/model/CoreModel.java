/*
 * Stand-in for CDT's core model entry point (org.eclipse.cdt.core.model.CoreModel): the C model of the workspace
 * and the project descriptions (build configurations and their environment) that the NaCl and WASM plug-ins read
 * and write. A description is kept in the project's .cproject file.
 */
package org.eclipse.cdt.core.model;

import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.internal.core.standin.CModel;
import org.eclipse.cdt.internal.core.standin.ProjectDescription;
import org.eclipse.cdt.internal.core.standin.ProjectDescriptionManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class CoreModel {

	private static CoreModel cmodel;

	private final ProjectDescriptionManager descriptionManager = new ProjectDescriptionManager();

	public static CoreModel getDefault() {
		if (cmodel == null) {
			cmodel = new CoreModel();
		}
		return cmodel;
	}

	public ICModel getCModel() {
		return new CModel();
	}

	/**
	 * @return the project's description read from its .cproject file, or null when the project has none
	 */
	public ICProjectDescription getProjectDescription(IProject project) {
		return getProjectDescription(project, false);
	}

	public ICProjectDescription getProjectDescription(IProject project, boolean write) {
		return ProjectDescription.load(project);
	}

	public ICProjectDescription createProjectDescription(IProject project, boolean loadIfExists) throws CoreException {
		ProjectDescription description = loadIfExists ? ProjectDescription.load(project) : null;
		return description != null ? description : new ProjectDescription(project);
	}

	public void setProjectDescription(IProject project, ICProjectDescription description) throws CoreException {
		((ProjectDescription) description).save(project);
	}

	public ICProjectDescriptionManager getProjectDescriptionManager() {
		return descriptionManager;
	}
}
