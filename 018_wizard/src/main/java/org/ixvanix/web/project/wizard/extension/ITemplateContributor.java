package org.ixvanix.web.project.wizard.extension;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * The part a template extension (element "contributeTemplate" of the extension point
 * org.ixvanix.web.project.templates) adds to the projects made from its templates of one type
 */
public interface ITemplateContributor {

	/**
	 * Adds the contributor's natures to a new project
	 */
	void addNature(IProject project) throws CoreException;

	/**
	 * Called after the project has been made (or imported)
	 */
	void doAfter(IProject project, ITemplateOptionControl[] optionControls);
}
