/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

import java.util.List;

public class VariableDeclarationFragment extends ASTNode {

	private SimpleName name;
	private Expression initializer;

	void init(SimpleName name, Expression initializer) {
		this.name = name;
		this.initializer = initializer;
	}

	public SimpleName getName() {
		return name;
	}

	public Expression getInitializer() {
		return initializer;
	}

	/**
	 * This stub also resolves without a request for bindings, where JSDT gives null.
	 */
	public IVariableBinding resolveBinding() {
		IBinding binding = name.resolveBinding();
		return binding instanceof IVariableBinding ? (IVariableBinding) binding : null;
	}

	@Override
	public int getNodeType() {
		return VARIABLE_DECLARATION_FRAGMENT;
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
