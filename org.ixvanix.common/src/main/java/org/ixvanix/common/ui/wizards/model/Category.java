package org.ixvanix.common.ui.wizards.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the template tree of the new-project wizard: the root, a tab, a category or an entry.
 * It holds child categories and templates in the order they were added.
 */
public class Category {

	private final Category parent;
	private final String name;
	private final String iconPath;
	private final List<Category> children = new ArrayList<Category>();
	private final List<Template> templates = new ArrayList<Template>();

	/**
	 * Creates the category and adds it to the parent's children (when there is a parent)
	 */
	public Category(Category parent, String name, String iconPath) {
		this.parent = parent;
		this.name = name;
		this.iconPath = iconPath;
		if (parent != null) {
			parent.children.add(this);
		}
	}

	public Category getParent() {
		return parent;
	}

	public String getName() {
		return name;
	}

	public String getIconPath() {
		return iconPath;
	}

	public List<Category> getChildren() {
		return children;
	}

	public List<Template> getTemplates() {
		return templates;
	}

	public void addTemplate(Template template) {
		templates.add(template);
	}

	public boolean removeChild(Category child) {
		return children.remove(child);
	}
}
