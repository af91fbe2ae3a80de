/*
 * Stand-in for CDT's managed build: the settings of a configuration for its resources (org.eclipse.cdt.managedbuilder.core.IResourceInfo).
 */
package org.eclipse.cdt.managedbuilder.core;

public interface IResourceInfo extends IBuildObject {

	IConfiguration getParent();
}
