/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the JavaScript syntax tree built from Rhino's parse (see {@link ASTParser}).
 */
public abstract class ASTNode {

	public static final int ARRAY_ACCESS = 2;
	public static final int ASSIGNMENT = 7;
	public static final int BLOCK = 8;
	public static final int BOOLEAN_LITERAL = 9;
	public static final int CLASS_INSTANCE_CREATION = 14;
	public static final int JAVASCRIPT_UNIT = 15;
	public static final int EXPRESSION_STATEMENT = 21;
	public static final int FIELD_ACCESS = 22;
	public static final int INFIX_EXPRESSION = 27;
	public static final int JSDOC = 29;
	public static final int FUNCTION_DECLARATION = 31;
	public static final int FUNCTION_INVOCATION = 32;
	public static final int NULL_LITERAL = 33;
	public static final int NUMBER_LITERAL = 34;
	public static final int SIMPLE_NAME = 42;
	public static final int STRING_LITERAL = 45;
	public static final int THIS_EXPRESSION = 52;
	public static final int VARIABLE_DECLARATION_EXPRESSION = 58;
	public static final int VARIABLE_DECLARATION_FRAGMENT = 59;
	public static final int VARIABLE_DECLARATION_STATEMENT = 60;
	public static final int FUNCTION_EXPRESSION = 78;
	public static final int OBJECT_LITERAL = 85;
	public static final int OBJECT_LITERAL_FIELD = 86;
	/** Node kinds the tree keeps only for their children (statements and operators not listed above). */
	public static final int OTHER = 99;

	ASTNode parent;
	private int startPosition = -1;
	private int length = 0;
	final List<ASTNode> children = new ArrayList<ASTNode>();
	AST ast;

	public abstract int getNodeType();

	public final ASTNode getParent() {
		return parent;
	}

	public final int getStartPosition() {
		return startPosition;
	}

	public final int getLength() {
		return length;
	}

	/**
	 * Takes any values here; JSDT's node throws IllegalArgumentException for a negative length at
	 * a valid start, or a nonzero length with start -1.
	 */
	public final void setSourceRange(int startPosition, int length) {
		this.startPosition = startPosition;
		this.length = length;
	}

	public final AST getAST() {
		return ast;
	}

	public final ASTNode getRoot() {
		ASTNode node = this;
		while (node.parent != null) {
			node = node.parent;
		}
		return node;
	}

	/** Adds a child in source order and returns it (null is ignored). */
	<T extends ASTNode> T adopt(T child) {
		if (child != null) {
			child.parent = this;
			children.add(child);
		}
		return child;
	}

	public final void accept(ASTVisitor visitor) {
		visitor.preVisit(this);
		if (accept0(visitor)) {
			for (ASTNode child : new ArrayList<ASTNode>(children)) {
				child.accept(visitor);
			}
		}
		endVisit0(visitor);
		visitor.postVisit(this);
	}

	abstract boolean accept0(ASTVisitor visitor);

	abstract void endVisit0(ASTVisitor visitor);

	/** The node's source text. */
	@Override
	public String toString() {
		// Gives the node's source text, unlike JSDT, whose toString prints a debug rendering of
		// the tree.
		String source = ast == null ? null : ast.source;
		if (source == null || startPosition < 0 || startPosition + length > source.length()) {
			return super.toString();
		}
		return source.substring(startPosition, startPosition + length);
	}
}
