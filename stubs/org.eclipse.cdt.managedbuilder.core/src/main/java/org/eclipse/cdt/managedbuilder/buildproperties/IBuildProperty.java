/*
 * Stand-in for CDT's managed build: one build property of a configuration, e.g. its build type (org.eclipse.cdt.managedbuilder.buildproperties.IBuildProperty).
 */
package org.eclipse.cdt.managedbuilder.buildproperties;

public interface IBuildProperty {

	IBuildPropertyValue getValue();
}
