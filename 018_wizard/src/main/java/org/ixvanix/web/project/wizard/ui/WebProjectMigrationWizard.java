package org.ixvanix.web.project.wizard.ui;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.ixvanix.web.project.wizard.WizardMessages;

/**
 * File > Import > Web Project: imports a web project folder or widget archive into a profile
 * through {@link WebProjectMigrationWizardPage}
 */
public class WebProjectMigrationWizard extends Wizard implements IImportWizard {

	private IStructuredSelection selection;
	private WebProjectMigrationWizardPage page;

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
		setWindowTitle(WizardMessages.WebProjectMigrationWizardPage_PageTitle);
		setNeedsProgressMonitor(true);
	}

	@Override
	public void addPages() {
		page = new WebProjectMigrationWizardPage("webProjectMigrationPage", selection); //$NON-NLS-1$
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		return page.createProject();
	}
}
