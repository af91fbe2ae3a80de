/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

import java.util.List;

public class ArrayAccess extends Expression {

	private Expression array;
	private Expression index;

	void init(Expression array, Expression index) {
		this.array = array;
		this.index = index;
	}

	/**
	 * Null before init; JSDT lazily creates a default node.
	 */
	public Expression getArray() {
		return array;
	}

	public Expression getIndex() {
		return index;
	}

	@Override
	public int getNodeType() {
		return ARRAY_ACCESS;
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
