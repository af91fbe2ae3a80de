/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

import java.util.List;

public class StringLiteral extends Expression {

	private final String escapedValue;
	private final String literalValue;

	StringLiteral(String escapedValue, String literalValue) {
		this.escapedValue = escapedValue;
		this.literalValue = literalValue;
	}

	/** The literal as written, with its quotes. */
	public String getEscapedValue() {
		return escapedValue;
	}

	/** The string value, without quotes and escapes. */
	public String getLiteralValue() {
		return literalValue;
	}

	@Override
	public int getNodeType() {
		return STRING_LITERAL;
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
