/*
 * Base wizard page that keeps a set of active error messages and derives the page's error text and
 * completeness from it; subclasses report each check through checkForError.
 */
package org.ixvanix.web.tv.sec.nacl.addnaclmodule.wizards;

import java.util.HashSet;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.ixvanix.web.tv.sec.nacl.common.plugin.UiUtils;

public class NaclAddModuleWizardPage extends WizardPage implements UiUtils.IErrorChecker {
	protected NaclAddModuleWizardPage(String pageName) {
		super(pageName);
	}

	private final HashSet<String> errorSet = new HashSet<String>();

	/**
	 * Errors are keyed by their text, so repeats collapse; with several active, HashSet order
	 * picks which one shows. Returns statement unchanged.
	 */
	@Override
	public boolean checkForError(String errorString, boolean statement) {
		if( statement ) {
			errorSet.add(errorString);
		}
		else {
			errorSet.remove(errorString);
		}

		if( !errorSet.isEmpty() ) {
			String error = errorSet.iterator().next();
			setErrorMessage(error);
			setPageComplete(false);
			return statement;
		}

		setErrorMessage(null);
		setPageComplete(true);
		return statement;
	}

	@Override
	public void createControl(Composite parent) {
	}
}
