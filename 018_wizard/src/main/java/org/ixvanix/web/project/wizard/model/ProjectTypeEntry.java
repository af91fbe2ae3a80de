/*
 * Deprecated type entry holding a list of project templates; getTemplates returns an array
 * snapshot, so changing that array leaves the list unchanged.
 */
package org.ixvanix.web.project.wizard.model;

import java.util.ArrayList;
import java.util.List;

import org.ixvanix.common.ui.wizards.model.Category;

/**
 * ProjectTypeEntry
 * <p>
 * - A ProjectInfo for multiple templates
 */
@Deprecated
public class ProjectTypeEntry extends ProjectType {

	private List<ProjectTemplate> templates = new ArrayList<ProjectTemplate>();

	public ProjectTypeEntry(Category parent, String name) {
		super(parent, name);
	}

	public boolean addTemplate(ProjectTemplate template) {
		return templates.add(template);
	}

	public boolean removeTemplate(ProjectTemplate template) {
		return templates.remove(template);
	}

	public Object[] getTemplates() {
		return templates.toArray();
	}
}
