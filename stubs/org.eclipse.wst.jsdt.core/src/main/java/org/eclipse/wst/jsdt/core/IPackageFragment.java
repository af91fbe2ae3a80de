/* Stand-in for JSDT (org.eclipse.wst.jsdt.core): only the members the project calls. */
package org.eclipse.wst.jsdt.core;

public interface IPackageFragment extends IJavaScriptElement, IParent, IOpenable {

	IClassFile[] getClassFiles() throws JavaScriptModelException;

	IJavaScriptUnit[] getJavaScriptUnits() throws JavaScriptModelException;
}
