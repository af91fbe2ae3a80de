/* Stand-in for JSDT (org.eclipse.wst.jsdt.core): only the members the project calls. */
package org.eclipse.wst.jsdt.core;

public interface IParent {

	IJavaScriptElement[] getChildren() throws JavaScriptModelException;

	boolean hasChildren() throws JavaScriptModelException;
}
