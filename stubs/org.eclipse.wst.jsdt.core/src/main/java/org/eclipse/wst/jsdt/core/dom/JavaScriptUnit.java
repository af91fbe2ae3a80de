/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.wst.jsdt.core.IJavaScriptElement;

/** The root of a tree: a script's statements. */
public class JavaScriptUnit extends ASTNode {

	final Map<String, ASTNode> declarations = new HashMap<String, ASTNode>();
	Bindings.Scope scope;
	private int[] lineStarts = new int[] { 0 };
	private IJavaScriptElement element;
	private String[] problems = new String[0];

	void init(String source, IJavaScriptElement element, String[] problems) {
		java.util.ArrayList<Integer> starts = new java.util.ArrayList<Integer>();
		starts.add(0);
		for (int i = 0; i < source.length(); i++) {
			if (source.charAt(i) == '\n') {
				starts.add(i + 1);
			}
		}
		lineStarts = new int[starts.size()];
		for (int i = 0; i < lineStarts.length; i++) {
			lineStarts[i] = starts.get(i);
		}
		this.element = element;
		this.problems = problems;
	}

	public List statements() {
		return children;
	}

	/** 1-based line of a source offset; -1 outside the source. */
	public int getLineNumber(int position) {
		if (position < 0 || position > ast.source.length()) {
			return -1;
		}
		int low = 0;
		int high = lineStarts.length - 1;
		while (low < high) {
			int middle = (low + high + 1) / 2;
			if (lineStarts[middle] <= position) {
				low = middle;
			} else {
				high = middle - 1;
			}
		}
		return low + 1;
	}

	/** The declaration (variable fragment, function, parameter name) of a binding key. */
	public ASTNode findDeclaringNode(String key) {
		return declarations.get(key);
	}

	public IJavaScriptElement getJavaElement() {
		return element;
	}

	/** The parser's error messages. */
	public String[] getProblems() {
		return problems;
	}

	@Override
	public int getNodeType() {
		return JAVASCRIPT_UNIT;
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
