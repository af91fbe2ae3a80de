/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

import java.util.HashMap;
import java.util.Map;

/**
 * Scopes of a tree and the bindings of their declarations: the unit and each function declare
 * their vars, parameters and function declarations (hoisted to the whole scope).
 */
final class Bindings {

	static final class Scope {
		final Scope parent;
		final Map<String, VariableBinding> names = new HashMap<String, VariableBinding>();

		Scope(Scope parent) {
			this.parent = parent;
		}

		VariableBinding lookup(String name) {
			for (Scope scope = this; scope != null; scope = scope.parent) {
				VariableBinding binding = scope.names.get(name);
				if (binding != null) {
					return binding;
				}
			}
			return null;
		}
	}

	static final class TypeBinding implements ITypeBinding {
		private final String name;

		TypeBinding(String name) {
			this.name = name;
		}

		public int getKind() {
			return TYPE;
		}

		public String getName() {
			return name;
		}

		public String getKey() {
			return "L" + name + ";"; //$NON-NLS-1$ //$NON-NLS-2$
		}

		public String getBinaryName() {
			return name;
		}
	}

	static final class VariableBinding implements IVariableBinding {
		private final String name;
		private final String key;
		private final boolean global;
		final ASTNode declaration;

		VariableBinding(String name, String key, boolean global, ASTNode declaration) {
			this.name = name;
			this.key = key;
			this.global = global;
			this.declaration = declaration;
		}

		public int getKind() {
			return VARIABLE;
		}

		public String getName() {
			return name;
		}

		public String getKey() {
			return key;
		}

		public boolean isGlobal() {
			return global;
		}

		/** Inferred from the declaration's initializer. */
		public ITypeBinding getType() {
			Expression initializer = null;
			if (declaration instanceof VariableDeclarationFragment) {
				initializer = ((VariableDeclarationFragment) declaration).getInitializer();
			} else if (declaration instanceof FunctionDeclaration) {
				return new TypeBinding("Function"); //$NON-NLS-1$
			}
			return new TypeBinding(typeNameOf(initializer));
		}
	}

	static String typeNameOf(Expression expression) {
		if (expression instanceof StringLiteral) {
			return "String"; //$NON-NLS-1$
		} else if (expression instanceof NumberLiteral) {
			return "Number"; //$NON-NLS-1$
		} else if (expression instanceof BooleanLiteral) {
			return "Boolean"; //$NON-NLS-1$
		} else if (expression instanceof FunctionExpression) {
			return "Function"; //$NON-NLS-1$
		} else if (expression instanceof ClassInstanceCreation
				&& ((ClassInstanceCreation) expression).getMember() instanceof SimpleName) {
			return ((SimpleName) ((ClassInstanceCreation) expression).getMember()).getIdentifier();
		}
		return "Object"; //$NON-NLS-1$
	}

	/** Builds the scopes of the whole unit. */
	static void bind(JavaScriptUnit unit) {
		unit.scope = new Scope(null);
		declare(unit, unit.scope, unit);
	}

	private static void declare(ASTNode node, Scope scope, JavaScriptUnit unit) {
		for (ASTNode child : node.children) {
			if (child instanceof FunctionDeclaration) {
				FunctionDeclaration function = (FunctionDeclaration) child;
				if (function.getName() != null && !(node instanceof FunctionExpression)) {
					add(scope, function.getName().getIdentifier(), function, unit);
				}
				function.scope = new Scope(scope);
				for (SimpleName parameter : function.parameterNames) {
					add(function.scope, parameter.getIdentifier(), parameter, unit);
				}
				declare(function, function.scope, unit);
			} else {
				if (child instanceof VariableDeclarationFragment) {
					VariableDeclarationFragment fragment = (VariableDeclarationFragment) child;
					add(scope, fragment.getName().getIdentifier(), fragment, unit);
				}
				declare(child, scope, unit);
			}
		}
	}

	private static void add(Scope scope, String name, ASTNode declaration, JavaScriptUnit unit) {
		if (scope.names.containsKey(name)) {
			return;
		}
		String key = declaration.getStartPosition() + ";" + name; //$NON-NLS-1$
		VariableBinding binding = new VariableBinding(name, key, scope.parent == null, declaration);
		scope.names.put(name, binding);
		unit.declarations.put(key, declaration);
	}

	static Scope scopeOf(ASTNode node) {
		for (ASTNode current = node.getParent(); current != null; current = current.getParent()) {
			if (current instanceof FunctionDeclaration && ((FunctionDeclaration) current).scope != null) {
				return ((FunctionDeclaration) current).scope;
			}
			if (current instanceof JavaScriptUnit) {
				return ((JavaScriptUnit) current).scope;
			}
		}
		return null;
	}
}
