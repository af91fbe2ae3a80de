/*
 * Stand-in for CDT's build environment manager interface (org.eclipse.cdt.core.envvar.IEnvironmentVariableManager):
 * only the contributed (per-configuration, user-set) environment that the WASM project code edits.
 */
package org.eclipse.cdt.core.envvar;

public interface IEnvironmentVariableManager {

	IContributedEnvironment getContributedEnvironment();
}
