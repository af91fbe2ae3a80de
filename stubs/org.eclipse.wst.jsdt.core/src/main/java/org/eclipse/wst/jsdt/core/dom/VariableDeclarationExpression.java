/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

import java.util.List;

public class VariableDeclarationExpression extends Expression {

	final java.util.ArrayList<VariableDeclarationFragment> fragments = new java.util.ArrayList<VariableDeclarationFragment>();

	public List fragments() {
		// The list is a plain ArrayList: adding to it sets no parent and checks no type, unlike
		// the node lists of JSDT.
		return fragments;
	}

	@Override
	public int getNodeType() {
		return VARIABLE_DECLARATION_EXPRESSION;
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
