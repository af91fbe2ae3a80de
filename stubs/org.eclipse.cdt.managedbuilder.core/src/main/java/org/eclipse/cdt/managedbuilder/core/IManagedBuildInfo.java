/*
 * Stand-in for CDT's managed build: the managed build information of a project (org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo).
 */
package org.eclipse.cdt.managedbuilder.core;

public interface IManagedBuildInfo {

	IManagedProject getManagedProject();

	/** @return the active configuration of the project description, else the first one */
	IConfiguration getDefaultConfiguration();

	String[] getConfigurationNames();
}
