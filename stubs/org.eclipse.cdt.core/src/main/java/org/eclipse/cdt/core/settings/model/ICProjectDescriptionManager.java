/*
 * Stand-in for CDT's project description manager (org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager):
 * the workspace-wide preferences of C/C++ project descriptions.
 */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface ICProjectDescriptionManager {

	ICProjectDescriptionWorkspacePreferences getProjectDescriptionWorkspacePreferences(boolean write);

	boolean setProjectDescriptionWorkspacePreferences(ICProjectDescriptionWorkspacePreferences prefs,
			boolean updateProjects, IProgressMonitor monitor) throws CoreException;
}
