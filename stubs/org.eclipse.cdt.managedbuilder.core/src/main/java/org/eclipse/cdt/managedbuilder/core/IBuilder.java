/*
 * Stand-in for CDT's managed build: the builder (make) of a configuration (org.eclipse.cdt.managedbuilder.core.IBuilder).
 */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.core.runtime.IPath;

public interface IBuilder extends IBuildObject {

	/** @return the file system folder the configuration builds in: the project folder's sub-folder named after the configuration */
	IPath getBuildLocation();

	String getCommand();

	boolean isManagedBuildOn();

	void setManagedBuildOn(boolean on);
}
