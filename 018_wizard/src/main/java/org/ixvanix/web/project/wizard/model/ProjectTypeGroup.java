/*
 * Deprecated group node that holds child entries and groups in insertion order, with an optional
 * icon file name.
 */
package org.ixvanix.web.project.wizard.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.ixvanix.common.ui.wizards.model.Category;

/**
 * ProjectTypeGroup
 * <p>
 * - A member of ProjectInfo for ProjectTypeEntry(s)
 */
@Deprecated
public class ProjectTypeGroup extends ProjectType {

	/**
	 * Holds both ProjectTypeEntry and ProjectTypeGroup children; removal matches by equals.
	 */
	private List<ProjectType> entries = new ArrayList<ProjectType>();

	private String icon;

	public ProjectTypeGroup(Category parent, String name) {
		super(parent, name);
	}

	public boolean addEntry(ProjectTypeEntry entry) {
		return entries.add(entry);
	}

	public boolean addEntry(ProjectTypeGroup group) {
		return entries.add(group);
	}

	public boolean removeEntry(ProjectTypeEntry entry) {
		return entries.remove(entry);
	}

	public boolean removeEntry(ProjectTypeGroup entry) {
		return entries.remove(entry);
	}

	public Object[] getEntries() {
		return entries.toArray();
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Joins the icon name to the caller's folder; e.g. /res and g.png give /res/g.png where the
	 * separator is a slash. Returns null when no icon is set.
	 */
	public ImageDescriptor getIconImage(String path) {
		if (icon == null || icon.isEmpty()) {
			return null;
		}

		String iconFullPath = path + File.separator + icon;
		return ImageDescriptor.createFromFile(null, iconFullPath);
	}

	/**
	 * A group with no parent is the tree's root.
	 */
	public boolean isRoot() {
		if (getParent() == null) {
			return true;
		}

		return false;
	}
}
