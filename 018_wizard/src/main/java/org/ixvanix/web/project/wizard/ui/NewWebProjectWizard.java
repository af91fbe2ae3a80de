package org.ixvanix.web.project.wizard.ui;

import org.eclipse.jface.wizard.IWizardPage;
import org.ixvanix.common.ui.wizards.TizenCommonNewWizardPage;
import org.ixvanix.common.ui.wizards.project.ITizenProjectCreator;
import org.ixvanix.common.ui.wizards.project.template.TizenNewTemplateProjectWizard;
import org.ixvanix.web.apptemplate.model.Options;
import org.ixvanix.web.project.wizard.model.ProjectTemplate;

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

	/**
	 * The option page follows only for a template with options
	 */
	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		IWizardPage next = super.getNextPage(page);
		ProjectTemplate template = (ProjectTemplate) getSelectedTemplate();
		Options options = template == null ? null : template.getTemplateOptions();
		return next == optionPage && (options == null || options.getOptionGroup().isEmpty()) ? null : next;
	}

	@Override
	protected ITizenProjectCreator createProjectCreator() {
		return new TizenWebProjectCreator();
	}
}
