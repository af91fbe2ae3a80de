/*
 * Wraps a single AddDynamicBoxPage in a wizard. The page is built empty for adding, or around an
 * existing AppWidget for editing, and both public constructors go through the private one that
 * titles the page and the window. Finish succeeds only when the page yields a box, which the
 * caller then reads through getDynamicBox.
 */
package org.ixvanix.web.editor.configuration.tizen.dynamicbox.support;

import org.eclipse.jface.wizard.Wizard;
import org.ixvanix.web.config.schema.model.AppWidget;
import org.ixvanix.web.editor.configuration.ITizenConfigurator;
import org.ixvanix.web.editor.configuration.Messages;

/**
 * Adds a dynamic box, or edits one, through {@link AddDynamicBoxPage}
 */
public class DynamicBoxWizard extends Wizard {

	private static final String PAGE_NAME = "dynamicbox"; //$NON-NLS-1$

	private final AddDynamicBoxPage page;

	/**
	 * Add mode
	 */
	public DynamicBoxWizard(ITizenConfigurator configurator) {
		this(new AddDynamicBoxPage(PAGE_NAME, configurator));
	}

	/**
	 * Edit mode: the page changes the given box
	 */
	public DynamicBoxWizard(ITizenConfigurator configurator, AppWidget dynamicbox) {
		this(new AddDynamicBoxPage(PAGE_NAME, configurator, dynamicbox));
	}

	private DynamicBoxWizard(AddDynamicBoxPage page) {
		this.page = page;
		page.setTitle(Messages.TizenPage_DynamicBoxWizardTitle);
		setWindowTitle(Messages.TizenPage_DynamicBoxWizardTitle);
	}

	@Override
	public void addPages() {
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		// Returning false keeps the wizard open while the page has no box.
		return page.getDynamicBox() != null;
	}

	public AppWidget getDynamicBox() {
		return page.getDynamicBox();
	}
}
