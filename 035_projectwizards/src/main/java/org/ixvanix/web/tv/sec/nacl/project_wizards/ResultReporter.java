/*
 * Opens a modal error dialog with the stored shell and message when run, as a Runnable. Since it
 * opens SWT widgets, run must execute on the SWT UI thread.
 */
package org.ixvanix.web.tv.sec.nacl.project_wizards;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Class to report error message(s) to user.
 * 
 */
public class ResultReporter implements Runnable {
	private final Shell shell;
	private final String errorMessage;

	public ResultReporter(Shell shell, String errorMessage) {
		this.shell = shell;
		this.errorMessage = errorMessage;
	}

	@Override
	public void run() {
		MessageDialog.open(MessageDialog.ERROR, shell,
				Messages.PNaClWizard_Error, errorMessage, MessageDialog.ERROR);
	}
}
