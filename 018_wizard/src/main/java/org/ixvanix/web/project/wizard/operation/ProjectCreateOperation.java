/*
 * Creates the workspace project from a new description and then opens it, so the steps that follow
 * get an open project. A project that already exists makes the step throw instead of being reused.
 * The result reports whether the monitor was canceled.
 */
package org.ixvanix.web.project.wizard.operation;

import java.net.URI;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.ixvanix.web.project.wizard.model.ProjectTemplate;

/**
 * ProjectCreateOperation creates and opens the project, at the given location or (null) the
 * default one in the workspace.
 */
public class ProjectCreateOperation extends AbstractProjectTemplateOperation {

	/**
	 * Null keeps the default location in the workspace.
	 */
	private final URI locationURI;

	public ProjectCreateOperation(URI locationURI) {
		this.locationURI = locationURI;
		setMainTask("Creating project"); //$NON-NLS-1$
	}

	@Override
	public boolean operation(ProjectTemplate template, IProject project, IProgressMonitor monitor) throws CoreException {
		if (project.exists()) {
			// Checked before create, so the user sees this message naming the project.
			throw createCoreException(IStatus.ERROR, "The project " + project.getName() + " already exists"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		IProjectDescription description = project.getWorkspace().newProjectDescription(project.getName());
		// A null URI here selects the default location.
		description.setLocationURI(locationURI);
		project.create(description, createSubMonitor(monitor, MONITOR_TOTAL_WORK / 2));
		// Open must come after create; the two calls each take half of MONITOR_TOTAL_WORK.
		project.open(createSubMonitor(monitor, MONITOR_TOTAL_WORK / 2));
		return !monitor.isCanceled();
	}
}
