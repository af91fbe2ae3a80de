/*
 * Stand-in for CDT's project description (org.eclipse.cdt.core.settings.model.ICProjectDescription):
 * the configurations of a C/C++ project, kept in the project's .cproject file.
 */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.cdt.core.settings.model.extension.CConfigurationData;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public interface ICProjectDescription {

	IProject getProject();

	ICConfigurationDescription getActiveConfiguration();

	ICConfigurationDescription getConfigurationById(String id);

	ICConfigurationDescription createConfiguration(String buildSystemId, CConfigurationData data)
			throws CoreException, WriteAccessException;
}
