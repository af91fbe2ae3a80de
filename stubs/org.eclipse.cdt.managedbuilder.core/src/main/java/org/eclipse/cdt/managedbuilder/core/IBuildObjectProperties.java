/*
 * Stand-in for CDT's managed build: the build properties of a configuration (org.eclipse.cdt.managedbuilder.core.IBuildObjectProperties).
 */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.managedbuilder.buildproperties.IBuildProperty;

public interface IBuildObjectProperties {

	IBuildProperty getProperty(String id);
}
