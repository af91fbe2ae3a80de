/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

import java.util.List;

public class Assignment extends Expression {

	private Expression leftHandSide;
	private Expression rightHandSide;

	void init(Expression leftHandSide, Expression rightHandSide) {
		this.leftHandSide = leftHandSide;
		this.rightHandSide = rightHandSide;
	}

	/**
	 * Null before init; JSDT lazily creates a default node.
	 */
	public Expression getLeftHandSide() {
		return leftHandSide;
	}

	public Expression getRightHandSide() {
		return rightHandSide;
	}

	@Override
	public int getNodeType() {
		return ASSIGNMENT;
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
