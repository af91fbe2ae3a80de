/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

import java.util.List;

public class BooleanLiteral extends Expression {

	public boolean booleanValue() {
		return "true".equals(toString()); //$NON-NLS-1$
	}

	@Override
	public int getNodeType() {
		return BOOLEAN_LITERAL;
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
