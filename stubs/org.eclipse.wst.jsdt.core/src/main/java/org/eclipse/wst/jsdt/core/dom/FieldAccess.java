/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

import java.util.List;

public class FieldAccess extends Expression {

	private Expression expression;
	private SimpleName name;

	void init(Expression expression, SimpleName name) {
		this.expression = expression;
		this.name = name;
	}

	/**
	 * Null before init; JSDT lazily creates a default node.
	 */
	public Expression getExpression() {
		return expression;
	}

	public SimpleName getName() {
		return name;
	}

	@Override
	public int getNodeType() {
		return FIELD_ACCESS;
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
