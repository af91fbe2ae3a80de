/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

import java.util.List;

public class VariableDeclarationStatement extends Statement {

	private JSdoc javadoc;
	final java.util.ArrayList<VariableDeclarationFragment> fragments = new java.util.ArrayList<VariableDeclarationFragment>();

	void init(JSdoc javadoc) {
		this.javadoc = javadoc;
	}

	public List fragments() {
		return fragments;
	}

	/** The doc comment; the node range starts with it. */
	public JSdoc getJavadoc() {
		return javadoc;
	}

	@Override
	public int getNodeType() {
		return VARIABLE_DECLARATION_STATEMENT;
	}

	@Override
	boolean accept0(ASTVisitor visitor) {
		return visitor.visit(this);
	}

	@Override
	void endVisit0(ASTVisitor visitor) {
		visitor.endVisit(this);
	}
}
