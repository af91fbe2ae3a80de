/* Stand-in for JSDT (org.eclipse.wst.jsdt.core): only the members the project calls. */
package org.eclipse.wst.jsdt.core;

public interface ITypeRoot extends IJavaScriptElement, IParent, IOpenable {

	String getSource() throws JavaScriptModelException;

	IFunction[] getFunctions() throws JavaScriptModelException;

	IType[] getTypes() throws JavaScriptModelException;
}
