/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

public interface IBinding {

	int VARIABLE = 3;
	int TYPE = 2;

	int getKind();

	String getName();

	/** Unique in its tree; {@link JavaScriptUnit#findDeclaringNode(String)} maps it back. */
	String getKey();
}
