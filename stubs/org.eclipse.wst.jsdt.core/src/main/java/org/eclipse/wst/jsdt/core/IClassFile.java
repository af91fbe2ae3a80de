/* Stand-in for JSDT (org.eclipse.wst.jsdt.core): only the members the project calls. */
package org.eclipse.wst.jsdt.core;

/** A library file of an include-path container. */
public interface IClassFile extends ITypeRoot {
}
