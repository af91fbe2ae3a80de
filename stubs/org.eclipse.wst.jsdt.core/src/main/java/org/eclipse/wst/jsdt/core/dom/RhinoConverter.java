/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Parser;
import org.mozilla.javascript.Token;
import org.mozilla.javascript.ast.AstNode;
import org.mozilla.javascript.ast.AstRoot;
import org.mozilla.javascript.ast.Comment;
import org.mozilla.javascript.ast.ElementGet;
import org.mozilla.javascript.ast.FunctionCall;
import org.mozilla.javascript.ast.FunctionNode;
import org.mozilla.javascript.ast.KeywordLiteral;
import org.mozilla.javascript.ast.NewExpression;
import org.mozilla.javascript.ast.ObjectProperty;
import org.mozilla.javascript.ast.PropertyGet;
import org.mozilla.javascript.ast.VariableDeclaration;
import org.mozilla.javascript.ast.VariableInitializer;

/**
 * Parses with Rhino (in IDE mode, recovering from errors) and converts Rhino's tree.
 */
final class RhinoConverter {

	private final String source;
	private final AST ast;

	RhinoConverter(String source) {
		this.source = source;
		this.ast = new AST(source);
	}

	JavaScriptUnit convert(IJavaScriptElement element) {
		final List<String> problems = new ArrayList<String>();
		CompilerEnvirons environment = new CompilerEnvirons();
		environment.setLanguageVersion(180);
		environment.setRecordingComments(true);
		environment.setRecordingLocalJsDocComments(true);
		environment.setIdeMode(true);
		environment.setRecoverFromErrors(true);
		environment.setReservedKeywordAsIdentifier(true);
		environment.setStrictMode(false);
		ErrorReporter reporter = new ErrorReporter() {
			public void warning(String message, String sourceName, int line, String lineSource, int lineOffset) {
			}

			public void error(String message, String sourceName, int line, String lineSource, int lineOffset) {
				// Each problem is kept as a string of the line, a colon and Rhino's message,
				// whereas the getProblems of JSDT gives IProblem objects that carry source
				// positions.
				problems.add(line + ": " + message); //$NON-NLS-1$
			}

			public EvaluatorException runtimeError(String message, String sourceName, int line, String lineSource,
					int lineOffset) {
				return new EvaluatorException(message, sourceName, line, lineSource, lineOffset);
			}
		};
		JavaScriptUnit unit = node(new JavaScriptUnit(), 0, source.length());
		try {
			AstRoot root = new Parser(environment, reporter).parse(source, element == null ? "" : element.getElementName(), 1); //$NON-NLS-1$
			for (AstNode statement : childrenOf(root)) {
				if (!(statement instanceof Comment)) {
					unit.adopt(convertNode(statement));
				}
			}
		} catch (RuntimeException e) {
			problems.add(String.valueOf(e.getMessage()));
		}
		unit.init(source, element, problems.toArray(new String[problems.size()]));
		// Bindings are set up for every unit parsed here, while the parser of JSDT resolves
		// bindings only when asked to with setResolveBindings.
		Bindings.bind(unit);
		return unit;
	}

	private <T extends ASTNode> T node(T node, int start, int length) {
		node.ast = ast;
		node.setSourceRange(start, length);
		return node;
	}

	private <T extends ASTNode> T node(T node, AstNode from) {
		return node(node, from.getAbsolutePosition(), from.getLength());
	}

	private static List<AstNode> childrenOf(final AstNode parent) {
		final List<AstNode> children = new ArrayList<AstNode>();
		parent.visit(node -> {
			if (node == parent) {
				return true;
			}
			children.add(node);
			return false;
		});
		return children;
	}

	private Expression expression(AstNode node) {
		ASTNode converted = convertNode(node);
		return converted instanceof Expression ? (Expression) converted : null;
	}

	private SimpleName name(AstNode node) {
		return node instanceof org.mozilla.javascript.ast.Name
				? node(new SimpleName(((org.mozilla.javascript.ast.Name) node).getIdentifier()), node)
				: null;
	}

	private JSdoc jsdoc(AstNode node) {
		Comment comment = node.getJsDocNode();
		return comment == null ? null : node(new JSdoc(), comment.getAbsolutePosition(), comment.getLength());
	}

	private ASTNode convertNode(AstNode node) {
		if (node == null) {
			return null;
		}
		if (node instanceof org.mozilla.javascript.ast.Name) {
			return name(node);
		} else if (node instanceof org.mozilla.javascript.ast.StringLiteral) {
			return node(new StringLiteral(source.substring(node.getAbsolutePosition(), node.getAbsolutePosition() + node.getLength()),
					((org.mozilla.javascript.ast.StringLiteral) node).getValue()), node);
		} else if (node instanceof org.mozilla.javascript.ast.NumberLiteral) {
			return node(new NumberLiteral(), node);
		} else if (node instanceof KeywordLiteral) {
			switch (node.getType()) {
			case Token.THIS:
				return node(new ThisExpression(), node);
			case Token.NULL:
				return node(new NullLiteral(), node);
			case Token.TRUE:
			case Token.FALSE:
				return node(new BooleanLiteral(), node);
			default:
				break;
			}
		} else if (node instanceof FunctionNode) {
			return function((FunctionNode) node);
		} else if (node instanceof VariableDeclaration) {
			return variables((VariableDeclaration) node);
		} else if (node instanceof org.mozilla.javascript.ast.ExpressionStatement) {
			ExpressionStatement statement = node(new ExpressionStatement(), node);
			statement.init(statement.adopt(expression(((org.mozilla.javascript.ast.ExpressionStatement) node).getExpression())));
			return statement;
		} else if (node instanceof NewExpression) {
			NewExpression creation = (NewExpression) node;
			ClassInstanceCreation result = node(new ClassInstanceCreation(), node);
			result.init(result.adopt(expression(creation.getTarget())));
			for (AstNode argument : creation.getArguments()) {
				Expression converted = result.adopt(expression(argument));
				if (converted != null) {
					result.arguments.add(converted);
				}
			}
			return result;
		} else if (node instanceof FunctionCall) {
			return call((FunctionCall) node);
		} else if (node instanceof PropertyGet) {
			PropertyGet get = (PropertyGet) node;
			FieldAccess access = node(new FieldAccess(), node);
			access.init(access.adopt(expression(get.getTarget())), access.adopt(name(get.getProperty())));
			return access;
		} else if (node instanceof ElementGet) {
			ElementGet get = (ElementGet) node;
			ArrayAccess access = node(new ArrayAccess(), node);
			access.init(access.adopt(expression(get.getTarget())), access.adopt(expression(get.getElement())));
			return access;
		} else if (node instanceof org.mozilla.javascript.ast.Assignment) {
			org.mozilla.javascript.ast.Assignment assignment = (org.mozilla.javascript.ast.Assignment) node;
			Assignment result = node(new Assignment(), node);
			result.init(result.adopt(expression(assignment.getLeft())), result.adopt(expression(assignment.getRight())));
			return result;
		} else if (node instanceof org.mozilla.javascript.ast.ObjectLiteral) {
			ObjectLiteral literal = node(new ObjectLiteral(), node);
			for (ObjectProperty property : ((org.mozilla.javascript.ast.ObjectLiteral) node).getElements()) {
				ObjectLiteralField field = literal.adopt(node(new ObjectLiteralField(), property));
				field.init(field.adopt(expression(property.getLeft())), field.adopt(expression(property.getRight())));
				literal.fields.add(field);
			}
			return literal;
		} else if (node instanceof org.mozilla.javascript.ast.InfixExpression) {
			org.mozilla.javascript.ast.InfixExpression infix = (org.mozilla.javascript.ast.InfixExpression) node;
			InfixExpression result = node(new InfixExpression(), node);
			result.init(result.adopt(expression(infix.getLeft())), result.adopt(expression(infix.getRight())));
			return result;
		} else if (node instanceof org.mozilla.javascript.ast.Block
				|| (node instanceof org.mozilla.javascript.ast.Scope && node.getClass() == org.mozilla.javascript.ast.Scope.class)) {
			Block block = node(new Block(), node);
			for (AstNode statement : childrenOf(node)) {
				block.adopt(convertNode(statement));
			}
			return block;
		}
		// Every Rhino node kind not handled above, such as if, for, while or return statements,
		// becomes an OtherNode whose children are still converted. JSDT gives each such kind its
		// own node class, so a visitor of this tree never gets a visit for IfStatement or
		// ReturnStatement.
		OtherNode other = node(new OtherNode(), node);
		for (AstNode child : childrenOf(node)) {
			other.adopt(convertNode(child));
		}
		return other;
	}

	private ASTNode function(FunctionNode function) {
		JSdoc javadoc = function.getFunctionType() == FunctionNode.FUNCTION_STATEMENT ? jsdoc(function) : null;
		int start = javadoc != null ? javadoc.getStartPosition() : function.getAbsolutePosition();
		int end = function.getAbsolutePosition() + function.getLength();
		FunctionDeclaration declaration = node(new FunctionDeclaration(), start, end - start);
		if (javadoc != null) {
			declaration.adopt(javadoc);
		}
		SimpleName name = declaration.adopt(name(function.getFunctionName()));
		for (AstNode parameter : function.getParams()) {
			SimpleName parameterName = declaration.adopt(name(parameter));
			if (parameterName != null) {
				declaration.parameterNames.add(parameterName);
			}
		}
		ASTNode body = declaration.adopt(convertNode(function.getBody()));
		declaration.init(name, javadoc, body instanceof Block ? (Block) body : null);
		if (function.getFunctionType() == FunctionNode.FUNCTION_STATEMENT) {
			return declaration;
		}
		FunctionExpression expression = node(new FunctionExpression(), function);
		expression.init(expression.adopt(declaration));
		return expression;
	}

	private ASTNode variables(VariableDeclaration declaration) {
		List<VariableDeclarationFragment> fragments;
		ASTNode result;
		if (declaration.isStatement()) {
			JSdoc javadoc = jsdoc(declaration);
			int start = javadoc != null ? javadoc.getStartPosition() : declaration.getAbsolutePosition();
			int end = declaration.getAbsolutePosition() + declaration.getLength();
			VariableDeclarationStatement statement = node(new VariableDeclarationStatement(), start, end - start);
			if (javadoc != null) {
				statement.adopt(javadoc);
			}
			statement.init(javadoc);
			fragments = statement.fragments;
			result = statement;
		} else {
			VariableDeclarationExpression expression = node(new VariableDeclarationExpression(), declaration);
			fragments = expression.fragments;
			result = expression;
		}
		for (VariableInitializer initializer : declaration.getVariables()) {
			SimpleName name = name(initializer.getTarget());
			if (name == null) {
				continue;
			}
			VariableDeclarationFragment fragment = node(new VariableDeclarationFragment(), initializer);
			fragment.init(fragment.adopt(name), fragment.adopt(expression(initializer.getInitializer())));
			result.adopt(fragment);
			fragments.add(fragment);
		}
		return result;
	}

	private ASTNode call(FunctionCall call) {
		FunctionInvocation invocation = node(new FunctionInvocation(), call);
		AstNode target = call.getTarget();
		if (target instanceof org.mozilla.javascript.ast.Name) {
			invocation.init(null, invocation.adopt(name(target)));
		} else if (target instanceof PropertyGet) {
			PropertyGet get = (PropertyGet) target;
			invocation.init(invocation.adopt(expression(get.getTarget())), invocation.adopt(name(get.getProperty())));
		} else {
			invocation.init(invocation.adopt(expression(target)), null);
		}
		for (AstNode argument : call.getArguments()) {
			Expression converted = invocation.adopt(expression(argument));
			if (converted != null) {
				invocation.arguments.add(converted);
			}
		}
		return invocation;
	}
}
