/* Stand-in for JSDT UI (org.eclipse.wst.jsdt.ui): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.ui.javaeditor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.jsdt.core.IClassFile;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.IJavaScriptUnit;
import org.eclipse.wst.jsdt.core.dom.AST;
import org.eclipse.wst.jsdt.core.dom.ASTParser;
import org.eclipse.wst.jsdt.core.dom.JavaScriptUnit;

/**
 * Keeps the trees the JavaScript editors' reconcilers build from their documents.
 */
public final class ASTProvider {

	public static final class WAIT_FLAG {
		private final String name;

		private WAIT_FLAG(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/** Parse when no shared tree is there. */
	public static final WAIT_FLAG WAIT_YES = new WAIT_FLAG("wait yes"); //$NON-NLS-1$
	public static final WAIT_FLAG WAIT_ACTIVE_ONLY = new WAIT_FLAG("wait active only"); //$NON-NLS-1$
	/** Only the shared tree, or null. */
	public static final WAIT_FLAG WAIT_NO = new WAIT_FLAG("don't wait"); //$NON-NLS-1$

	private final Map<IJavaScriptElement, JavaScriptUnit> trees = new HashMap<IJavaScriptElement, JavaScriptUnit>();

	public synchronized JavaScriptUnit getAST(IJavaScriptElement element, WAIT_FLAG waitFlag, IProgressMonitor monitor) {
		if (element == null) {
			return null;
		}
		JavaScriptUnit tree = trees.get(element);
		if (tree != null || waitFlag == WAIT_NO) {
			return tree;
		}
		ASTParser parser = ASTParser.newParser(AST.JLS3);
		if (element instanceof IClassFile) {
			parser.setSource((IClassFile) element);
		} else if (element instanceof IJavaScriptUnit) {
			parser.setSource((IJavaScriptUnit) element);
		} else {
			return null;
		}
		return (JavaScriptUnit) parser.createAST(monitor);
	}

	/** A reconciler's new tree of an editor's script. */
	public synchronized void reconciled(IJavaScriptElement element, JavaScriptUnit tree) {
		if (element != null) {
			trees.put(element, tree);
		}
	}

	public synchronized void dispose(IJavaScriptElement element) {
		if (element != null) {
			trees.remove(element);
		}
	}
}
