/* Stand-in for JSDT (org.eclipse.wst.jsdt.internal.core): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.core;

import org.eclipse.wst.jsdt.core.IOpenable;

/** An element with contents of its own (model, project, roots, fragments, units). */
public abstract class Openable extends JavaElement implements IOpenable {

	protected Openable(JavaElement parent, String name) {
		super(parent, name);
	}
}
