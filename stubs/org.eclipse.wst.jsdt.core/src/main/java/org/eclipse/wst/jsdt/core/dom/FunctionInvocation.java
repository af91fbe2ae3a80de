/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

import java.util.List;

public class FunctionInvocation extends Expression {

	private Expression expression;
	private SimpleName name;
	final java.util.ArrayList<Expression> arguments = new java.util.ArrayList<Expression>();

	void init(Expression expression, SimpleName name) {
		this.expression = expression;
		this.name = name;
	}

	/** The receiver: a for a.f(), the callee for calls through other expressions, else null. */
	public Expression getExpression() {
		return expression;
	}

	/** f for f() and a.f(), null when the callee is no name. */
	public SimpleName getName() {
		return name;
	}

	public List arguments() {
		return arguments;
	}

	@Override
	public int getNodeType() {
		return FUNCTION_INVOCATION;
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
