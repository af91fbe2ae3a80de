/* Stand-in for JSDT (org.eclipse.wst.jsdt.core): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.compiler.env;

/** A unit of JavaScript source. */
public interface ICompilationUnit {

	char[] getContents();

	char[] getFileName();
}
