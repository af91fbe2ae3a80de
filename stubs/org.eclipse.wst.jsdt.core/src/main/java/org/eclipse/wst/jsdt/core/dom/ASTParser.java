/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.jsdt.core.IClassFile;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.IJavaScriptUnit;
import org.eclipse.wst.jsdt.internal.compiler.env.ICompilationUnit;

/**
 * Parses a script with Rhino into a {@link JavaScriptUnit} with scopes and bindings.
 */
public class ASTParser {

	public static final int K_COMPILATION_UNIT = 8;

	private char[] source;
	private IJavaScriptElement element;

	private ASTParser() {
	}

	public static ASTParser newParser(int level) {
		return new ASTParser();
	}

	public void setKind(int kind) {
	}

	public void setResolveBindings(boolean enabled) {
	}

	public void setSource(char[] source) {
		this.source = source;
		this.element = null;
	}

	public void setSource(IJavaScriptUnit source) {
		setSource((IJavaScriptElement) source);
	}

	public void setSource(IClassFile source) {
		setSource((IJavaScriptElement) source);
	}

	private void setSource(IJavaScriptElement source) {
		this.source = source == null ? null : ((ICompilationUnit) source).getContents();
		this.element = source;
	}

	/** The unit; null when no source was set. */
	public ASTNode createAST(IProgressMonitor monitor) {
		if (source == null) {
			return null;
		}
		return new RhinoConverter(new String(source)).convert(element);
	}
}
