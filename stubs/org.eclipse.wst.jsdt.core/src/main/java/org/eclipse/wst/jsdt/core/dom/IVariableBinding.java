/* Stand-in for JSDT (org.eclipse.wst.jsdt.core.dom): only the members the project calls. */
package org.eclipse.wst.jsdt.core.dom;

public interface IVariableBinding extends IBinding {

	/** Declared in the unit's top-level scope. */
	boolean isGlobal();

	ITypeBinding getType();
}
