/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

import java.util.List;

public class FunctionDeclaration extends Statement {

	private SimpleName name;
	private JSdoc javadoc;
	private Block body;
	final java.util.ArrayList<SimpleName> parameterNames = new java.util.ArrayList<SimpleName>();
	Bindings.Scope scope;

	void init(SimpleName name, JSdoc javadoc, Block body) {
		this.name = name;
		this.javadoc = javadoc;
		this.body = body;
	}

	/** Null for anonymous functions. */
	public SimpleName getName() {
		return name;
	}

	/** The doc comment; the node range starts with it. */
	public JSdoc getJavadoc() {
		return javadoc;
	}

	public Block getBody() {
		return body;
	}

	/** The parameter names. */
	public List parameters() {
		return parameterNames;
	}

	@Override
	public int getNodeType() {
		return FUNCTION_DECLARATION;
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
