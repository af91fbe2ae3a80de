package org.ixvanix.web.editor.widl.model;

/**
 * A privilege known to the editor, by its name (a privilege URI)
 */
public class PrivilegeWrapper {

	private final String name;

	public PrivilegeWrapper(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
