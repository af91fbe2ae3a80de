/*
 * Stand-in for CDT's build-system data of one configuration (org.eclipse.cdt.core.settings.model.extension.CConfigurationData):
 * the managed build hands it to ICProjectDescription.createConfiguration, which takes the id and name from it.
 */
package org.eclipse.cdt.core.settings.model.extension;

public abstract class CConfigurationData {

	public abstract String getId();

	public abstract String getName();
}
