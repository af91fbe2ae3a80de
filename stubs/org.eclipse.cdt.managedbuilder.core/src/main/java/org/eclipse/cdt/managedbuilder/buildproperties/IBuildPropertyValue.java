/*
 * Stand-in for CDT's managed build: the value of a build property (org.eclipse.cdt.managedbuilder.buildproperties.IBuildPropertyValue): the build
 * types org.eclipse.cdt.build.core.buildType.debug and .release are named Debug and Release.
 */
package org.eclipse.cdt.managedbuilder.buildproperties;

public interface IBuildPropertyValue {

	String getId();

	String getName();
}
