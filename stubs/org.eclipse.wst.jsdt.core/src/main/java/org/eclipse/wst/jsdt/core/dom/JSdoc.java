/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

import java.util.List;

public class JSdoc extends ASTNode {

	public String getComment() {
		return toString();
	}

	@Override
	public int getNodeType() {
		return JSDOC;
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
