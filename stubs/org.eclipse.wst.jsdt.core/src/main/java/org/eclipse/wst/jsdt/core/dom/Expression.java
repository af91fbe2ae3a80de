/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

public abstract class Expression extends ASTNode {

	/** The inferred type, or null when none is known. */
	public ITypeBinding resolveTypeBinding() {
		return null;
	}
}
