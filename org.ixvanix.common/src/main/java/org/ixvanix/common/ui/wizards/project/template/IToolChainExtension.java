package org.ixvanix.common.ui.wizards.project.template;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;

/**
 * A toolchain add-on of the template wizard (extension point
 * {@value TizenNewTemplateProjectWizard#TOOLCHAIN_EXTENSION_POINT_ID}): its choices on the
 * template page, its own page, and its part of the finish.
 */
public interface IToolChainExtension {

	/**
	 * Whether the project comes from a template or an SDK sample
	 */
	enum TizenProjectType {
		TEMPLATE, SAMPLE
	}

	ToolchainWizardPage getToolchainPage(TizenProjectType type);

	/**
	 * Whether the user chose a toolchain, so that its page and finish apply
	 */
	boolean getToolchainPageEnabled(TizenProjectType type);

	/**
	 * Adds the toolchain choices to the template page
	 */
	void implementTVContainer(Composite container, TizenProjectType type);

	/**
	 * Adds the toolchain's part to the new project
	 * 
	 * @return files made, with whether each is to be opened; may be null
	 */
	Map<IFile, Boolean> performFinish(IProject project, IProgressMonitor monitor, TizenProjectType type);
}
