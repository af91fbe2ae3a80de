/*
 * Stand-in for CDT's managed build: a build environment variable (org.eclipse.cdt.managedbuilder.envvar.IBuildEnvironmentVariable).
 */
package org.eclipse.cdt.managedbuilder.envvar;

import org.eclipse.cdt.core.envvar.IEnvironmentVariable;

public interface IBuildEnvironmentVariable extends IEnvironmentVariable {
}
