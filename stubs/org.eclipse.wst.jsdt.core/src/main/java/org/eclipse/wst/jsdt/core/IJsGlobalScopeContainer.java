/* Stand-in for JSDT (org.eclipse.wst.jsdt.core): only the members the project calls. */
package org.eclipse.wst.jsdt.core;

import org.eclipse.core.runtime.IPath;

/**
 * A set of library files put on a project's include path under one container path.
 */
public interface IJsGlobalScopeContainer {

	int K_APPLICATION = 1;
	int K_SYSTEM = 2;
	int K_DEFAULT_SYSTEM = 3;

	String getDescription();

	int getKind();

	IPath getPath();
}
