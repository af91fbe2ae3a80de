/* Stand-in for JSDT (org.eclipse.wst.jsdt.internal.core): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.core;

import org.eclipse.wst.jsdt.core.IFunction;

/** A function a script declares. */
public class SourceMethod extends Member implements IFunction {

	private final String[] parameterNames;

	SourceMethod(JavaElement parent, String name, int nameOffset, String[] parameterNames) {
		super(parent, name, nameOffset);
		this.parameterNames = parameterNames;
	}

	public String[] getParameterNames() {
		return parameterNames.clone();
	}
}
