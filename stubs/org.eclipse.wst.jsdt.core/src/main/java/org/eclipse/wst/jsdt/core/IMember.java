/* Stand-in for JSDT (org.eclipse.wst.jsdt.core): only the members the project calls. */
package org.eclipse.wst.jsdt.core;

public interface IMember extends IJavaScriptElement, IParent {

	String getDisplayName();

	/** Offset of the member's name in its unit's source. */
	int getNameOffset();
}
