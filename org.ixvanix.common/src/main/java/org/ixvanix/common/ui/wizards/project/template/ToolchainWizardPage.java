package org.ixvanix.common.ui.wizards.project.template;

import org.eclipse.jface.wizard.WizardPage;

/**
 * The page a toolchain add-on adds to the template wizard
 */
public abstract class ToolchainWizardPage extends WizardPage {

	protected ToolchainWizardPage(String pageName) {
		super(pageName);
		setTitle(pageName);
	}
}
