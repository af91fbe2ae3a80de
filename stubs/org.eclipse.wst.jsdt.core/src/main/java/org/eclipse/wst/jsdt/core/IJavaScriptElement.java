/* Stand-in for JSDT (org.eclipse.wst.jsdt.core): only the members the project calls. */
package org.eclipse.wst.jsdt.core;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;

public interface IJavaScriptElement extends IAdaptable {

	String getElementName();

	/** Workspace path for workspace elements, file-system path for library files. */
	IPath getPath();

	IJavaScriptElement getParent();

	IJavaScriptProject getJavaScriptProject();

	boolean exists();
}
