/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

import java.util.List;

public class ClassInstanceCreation extends Expression {

	private Expression member;
	final java.util.ArrayList<Expression> arguments = new java.util.ArrayList<Expression>();

	void init(Expression member) {
		this.member = member;
	}

	public Expression getMember() {
		return member;
	}

	public List arguments() {
		return arguments;
	}

	@Override
	public int getNodeType() {
		return CLASS_INSTANCE_CREATION;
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
