/*
 * Stand-in for CDT's managed build: a project type of the build definitions (org.eclipse.cdt.managedbuilder.core.IProjectType).
 */
package org.eclipse.cdt.managedbuilder.core;

public interface IProjectType extends IBuildObject {

	IConfiguration[] getConfigurations();
}
