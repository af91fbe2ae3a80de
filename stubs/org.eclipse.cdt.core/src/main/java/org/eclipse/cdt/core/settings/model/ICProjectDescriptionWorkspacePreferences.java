/*
 * Stand-in for CDT's workspace preferences of project descriptions
 * (org.eclipse.cdt.core.settings.model.ICProjectDescriptionWorkspacePreferences).
 */
package org.eclipse.cdt.core.settings.model;

public interface ICProjectDescriptionWorkspacePreferences {

	int getConfigurationRelations();

	void setConfigurationRelations(int status);
}
