package org.ixvanix.common.util;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Dialogs opened from any thread
 * 
 */
public class DialogUtil {

	private DialogUtil() {
	}

	/**
	 * Opens an error dialog on the UI thread without waiting for it
	 * 
	 * @param message
	 */
	public static void openErrorDialog(final String message) {
		final Display display = Display.getDefault();
		display.asyncExec(() -> MessageDialog.openError(display.getActiveShell(), "Error", message));
	}
}
