/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

import java.util.List;

public class ExpressionStatement extends Statement {

	private Expression expression;

	void init(Expression expression) {
		this.expression = expression;
	}

	/**
	 * Null before init; JSDT lazily creates a default node.
	 */
	public Expression getExpression() {
		return expression;
	}

	@Override
	public int getNodeType() {
		return EXPRESSION_STATEMENT;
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
