/*
 * Walks a JavaScript syntax tree to find the variable declaration statement whose source span
 * matches the given local variable, storing it for the getter once traversal ends.
 */
package org.ixvanix.web.privilege.visitor;

import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.dom.ASTVisitor;
import org.eclipse.wst.jsdt.core.dom.VariableDeclarationStatement;
import org.eclipse.wst.jsdt.internal.core.LocalVariable;

public class VariableDeclarationStatementFinder extends ASTVisitor {
	private IJavaScriptElement javaElement;
	private VariableDeclarationStatement variableDeclarationStatement = null;

	public VariableDeclarationStatementFinder(IJavaScriptElement javaElement) {
		this.javaElement = javaElement;
	}

	/**
	 * Stays null unless a visited statement matched.
	 */
	public VariableDeclarationStatement getVariableDeclarationStatement() {
		return variableDeclarationStatement;
	}

	@Override
	public boolean visit(VariableDeclarationStatement node) {

		// The element must be a LocalVariable, otherwise this cast throws.
		int declarationSourceStart = ((LocalVariable)javaElement).declarationSourceStart;
		int declarationSourceEnd = ((LocalVariable)javaElement).declarationSourceEnd;
		int startPosition = node.getStartPosition();
		int length = node.getLength();

		// Starts must be equal and the declaration end must lie within the node, e.g. start 10,
		// length 20 accepts ends 10 to 30.
		if (startPosition == declarationSourceStart
				&& declarationSourceEnd >= startPosition
				&& declarationSourceEnd <= (startPosition + length)) {
			this.variableDeclarationStatement = node;
			// Returning false skips the matched statement's children.
			return false;
		}
		return true;
	}
}
