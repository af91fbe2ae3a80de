/* Stand-in for JSDT (org.eclipse.wst.jsdt.internal.core): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.core;

import org.eclipse.wst.jsdt.core.IMember;

/** A member declared in a script. */
public abstract class Member extends JavaElement implements IMember {

	private final int nameOffset;

	protected Member(JavaElement parent, String name, int nameOffset) {
		super(parent, name);
		this.nameOffset = nameOffset;
	}

	public String getDisplayName() {
		return getElementName();
	}

	public int getNameOffset() {
		return nameOffset;
	}
}
