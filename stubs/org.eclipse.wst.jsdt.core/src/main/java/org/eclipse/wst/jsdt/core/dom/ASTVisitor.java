/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

/**
 * Visits a tree: preVisit, visit (children follow when it returns true), endVisit, postVisit.
 */
public abstract class ASTVisitor {

	public ASTVisitor() {
	}

	/**
	 * The flag is ignored in this stub; in JSDT it decides whether visit(JSdoc) descends into doc
	 * comments.
	 */
	public ASTVisitor(boolean visitDocTags) {
	}

	public void preVisit(ASTNode node) {
	}

	public void postVisit(ASTNode node) {
	}

	public boolean visit(JavaScriptUnit node) {
		return true;
	}

	public void endVisit(JavaScriptUnit node) {
	}

	public boolean visit(SimpleName node) {
		return true;
	}

	public void endVisit(SimpleName node) {
	}

	public boolean visit(StringLiteral node) {
		return true;
	}

	public void endVisit(StringLiteral node) {
	}

	public boolean visit(NumberLiteral node) {
		return true;
	}

	public void endVisit(NumberLiteral node) {
	}

	public boolean visit(BooleanLiteral node) {
		return true;
	}

	public void endVisit(BooleanLiteral node) {
	}

	public boolean visit(NullLiteral node) {
		return true;
	}

	public void endVisit(NullLiteral node) {
	}

	public boolean visit(ThisExpression node) {
		return true;
	}

	public void endVisit(ThisExpression node) {
	}

	public boolean visit(FunctionInvocation node) {
		return true;
	}

	public void endVisit(FunctionInvocation node) {
	}

	public boolean visit(ClassInstanceCreation node) {
		return true;
	}

	public void endVisit(ClassInstanceCreation node) {
	}

	public boolean visit(Assignment node) {
		return true;
	}

	public void endVisit(Assignment node) {
	}

	public boolean visit(InfixExpression node) {
		return true;
	}

	public void endVisit(InfixExpression node) {
	}

	public boolean visit(FieldAccess node) {
		return true;
	}

	public void endVisit(FieldAccess node) {
	}

	public boolean visit(ArrayAccess node) {
		return true;
	}

	public void endVisit(ArrayAccess node) {
	}

	public boolean visit(FunctionDeclaration node) {
		return true;
	}

	public void endVisit(FunctionDeclaration node) {
	}

	public boolean visit(FunctionExpression node) {
		return true;
	}

	public void endVisit(FunctionExpression node) {
	}

	/**
	 * Always true here, unlike JSDT, which returns the doc-tags flag, false for the no-argument
	 * constructor.
	 */
	public boolean visit(JSdoc node) {
		return true;
	}

	public void endVisit(JSdoc node) {
	}

	public boolean visit(VariableDeclarationStatement node) {
		return true;
	}

	public void endVisit(VariableDeclarationStatement node) {
	}

	public boolean visit(VariableDeclarationExpression node) {
		return true;
	}

	public void endVisit(VariableDeclarationExpression node) {
	}

	public boolean visit(VariableDeclarationFragment node) {
		return true;
	}

	public void endVisit(VariableDeclarationFragment node) {
	}

	public boolean visit(ObjectLiteral node) {
		return true;
	}

	public void endVisit(ObjectLiteral node) {
	}

	public boolean visit(ObjectLiteralField node) {
		return true;
	}

	public void endVisit(ObjectLiteralField node) {
	}

	public boolean visit(ExpressionStatement node) {
		return true;
	}

	public void endVisit(ExpressionStatement node) {
	}

	public boolean visit(Block node) {
		return true;
	}

	public void endVisit(Block node) {
	}

	public boolean visit(OtherNode node) {
		return true;
	}

	public void endVisit(OtherNode node) {
	}

}
