/*
 * Stand-in for CDT's managed build: the managed build settings of a project (org.eclipse.cdt.managedbuilder.core.IManagedProject).
 */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.core.resources.IResource;

public interface IManagedProject extends IBuildObject {

	IResource getOwner();

	IConfiguration[] getConfigurations();

	IConfiguration createConfiguration(IConfiguration parent, String id);
}
