/* Stand-in for JSDT (org.eclipse.wst.jsdt.internal.core): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.core;

/** A variable declared inside a function, with the source range of its declaration. */
public class LocalVariable extends JavaElement {

	public int declarationSourceStart;
	public int declarationSourceEnd;

	public LocalVariable(JavaElement parent, String name, int declarationSourceStart, int declarationSourceEnd) {
		super(parent, name);
		this.declarationSourceStart = declarationSourceStart;
		this.declarationSourceEnd = declarationSourceEnd;
	}
}
