/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

import java.util.List;

public class SimpleName extends Name {

	private final String identifier;

	SimpleName(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	@Override
	public String getFullyQualifiedName() {
		return identifier;
	}

	/** Names of properties, fields and called members have no binding. */
	@Override
	public IBinding resolveBinding() {
		// This stub resolves bindings even though its parser ignores setResolveBindings, unlike
		// JSDT, which gives null when bindings were not requested.
		ASTNode parent = getParent();
		if ((parent instanceof FieldAccess && ((FieldAccess) parent).getName() == this)
				|| (parent instanceof ObjectLiteralField && ((ObjectLiteralField) parent).getFieldName() == this)
				|| (parent instanceof FunctionInvocation && ((FunctionInvocation) parent).getName() == this
						&& ((FunctionInvocation) parent).getExpression() != null)) {
			return null;
		}
		Bindings.Scope scope = Bindings.scopeOf(this);
		return scope == null ? null : scope.lookup(identifier);
	}

	@Override
	public ITypeBinding resolveTypeBinding() {
		IBinding binding = resolveBinding();
		return binding instanceof IVariableBinding ? ((IVariableBinding) binding).getType() : null;
	}

	@Override
	public int getNodeType() {
		return SIMPLE_NAME;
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
