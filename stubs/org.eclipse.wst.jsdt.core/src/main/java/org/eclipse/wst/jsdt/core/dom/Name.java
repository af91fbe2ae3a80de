/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

public abstract class Name extends Expression {

	/** The declared variable or function this name refers to in its scope, or null. */
	public IBinding resolveBinding() {
		return null;
	}

	public abstract String getFullyQualifiedName();
}
