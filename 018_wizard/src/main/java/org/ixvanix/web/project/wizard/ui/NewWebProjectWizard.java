package org.ixvanix.web.project.wizard.ui;

import org.ixvanix.common.ui.wizards.TizenCommonNewWizardPage;
import org.ixvanix.common.ui.wizards.project.ITizenProjectCreator;
import org.ixvanix.common.ui.wizards.project.template.TizenNewTemplateProjectWizard;

/**
 * File > New > Web Project: the template wizard with the web template page and option page; the
 * project is made by {@link TizenWebProjectCreator}
 */
public class NewWebProjectWizard extends TizenNewTemplateProjectWizard {

	private NewWebAppProjectWizardOptionPage optionPage;

	public NewWebProjectWizard() {
		setWindowTitle("New Web Project"); //$NON-NLS-1$
	}

	@Override
	protected TizenCommonNewWizardPage createMainPage() {
		NewWebAppProjectWizardPage page = new NewWebAppProjectWizardPage("newWebProjectPage", "Web Application"); //$NON-NLS-1$ //$NON-NLS-2$
		optionPage = new NewWebAppProjectWizardOptionPage("newWebProjectOptionPage"); //$NON-NLS-1$
		page.setOptionPage(optionPage);
		return page;
	}

	@Override
	public void addPages() {
		super.addPages();
		addPage(optionPage);
	}

	@Override
	protected ITizenProjectCreator createProjectCreator() {
		return new TizenWebProjectCreator();
	}
}
