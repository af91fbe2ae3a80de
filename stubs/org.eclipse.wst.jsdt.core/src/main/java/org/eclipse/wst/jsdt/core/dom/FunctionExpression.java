/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

import java.util.List;

public class FunctionExpression extends Expression {

	private FunctionDeclaration method;

	void init(FunctionDeclaration method) {
		this.method = method;
	}

	public FunctionDeclaration getMethod() {
		return method;
	}

	@Override
	public int getNodeType() {
		return FUNCTION_EXPRESSION;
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
