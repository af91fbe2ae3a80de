package org.ixvanix.web.project.wizard.model;

import org.ixvanix.common.ui.wizards.model.Category;

/**
 * Base of the former project-type tree ({@link ProjectTypeGroup}, {@link ProjectTypeEntry}); the
 * wizard now uses {@link Category}
 */
@Deprecated
public class ProjectType {

	private final Category parent;
	private final String name;

	public ProjectType(Category parent, String name) {
		this.parent = parent;
		this.name = name;
	}

	public Category getParent() {
		return parent;
	}

	public String getName() {
		return name;
	}
}
