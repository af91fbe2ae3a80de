/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

/** The owner of a tree: its source. */
public final class AST {

	public static final int JLS3 = 3;

	final String source;

	AST(String source) {
		this.source = source;
	}
}
