/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

import java.util.List;

public class ObjectLiteralField extends Expression {

	private Expression fieldName;
	private Expression initializer;

	void init(Expression fieldName, Expression initializer) {
		this.fieldName = fieldName;
		this.initializer = initializer;
	}

	/** A SimpleName, StringLiteral or NumberLiteral. */
	public Expression getFieldName() {
		return fieldName;
	}

	public Expression getInitializer() {
		return initializer;
	}

	@Override
	public int getNodeType() {
		return OBJECT_LITERAL_FIELD;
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
