/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

import java.util.List;

public class ThisExpression extends Expression {

	/**
	 * The function this object belongs to: the enclosing named function (a constructor), or
	 * X for a function assigned to X.prototype.m, X.m or X (or var X = function); null at top level.
	 */
	@Override
	public ITypeBinding resolveTypeBinding() {
		for (ASTNode node = getParent(); node != null; node = node.getParent()) {
			if (node instanceof FunctionDeclaration) {
				FunctionDeclaration function = (FunctionDeclaration) node;
				if (function.getName() != null) {
					return new Bindings.TypeBinding(function.getName().getIdentifier());
				}
				ASTNode holder = function.getParent() instanceof FunctionExpression ? function.getParent().getParent() : null;
				if (holder instanceof Assignment) {
					Expression left = ((Assignment) holder).getLeftHandSide();
					while (left instanceof FieldAccess) {
						Expression target = ((FieldAccess) left).getExpression();
						if (target instanceof FieldAccess && "prototype".equals(((FieldAccess) target).getName().getIdentifier())) { //$NON-NLS-1$
							left = ((FieldAccess) target).getExpression();
							break;
						}
						left = target;
					}
					if (left instanceof SimpleName) {
						return new Bindings.TypeBinding(((SimpleName) left).getIdentifier());
					}
				} else if (holder instanceof VariableDeclarationFragment) {
					return new Bindings.TypeBinding(((VariableDeclarationFragment) holder).getName().getIdentifier());
				} else if (holder instanceof ObjectLiteralField && holder.getParent() != null
						&& holder.getParent().getParent() instanceof VariableDeclarationFragment) {
					return new Bindings.TypeBinding(((VariableDeclarationFragment) holder.getParent().getParent()).getName().getIdentifier());
				}
				return null;
			}
		}
		return null;
	}

	@Override
	public int getNodeType() {
		return THIS_EXPRESSION;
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
