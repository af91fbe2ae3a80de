/* Stand-in for JSDT (org.eclipse.wst.jsdt.core): only the members the project calls. */
package org.eclipse.wst.jsdt.core;

import org.eclipse.core.resources.IProject;

public interface IJavaScriptProject extends IJavaScriptElement, IParent, IOpenable {

	IProject getProject();

	/** Source roots first, then one root per library file of the include-path containers. */
	IPackageFragmentRoot[] getAllPackageFragmentRoots() throws JavaScriptModelException;

	IPackageFragment[] getPackageFragments() throws JavaScriptModelException;
}
