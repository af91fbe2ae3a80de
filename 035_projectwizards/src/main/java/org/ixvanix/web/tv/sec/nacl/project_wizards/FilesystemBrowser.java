package org.ixvanix.web.tv.sec.nacl.project_wizards;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;

/**
 * This class can show a dialog window and return a folder selected by a user.
 *
 */
public class FilesystemBrowser {
	/** Parent shell for the dialog window */
	private final Shell shell;
	/** Simple settings key for IDE dialog settings */
	private static final String SAVED_LOCATION_ATTR = "OUTSIDE_LOCATION";
	
	/**
	 * Create an object with an IDE shell as parent for dialogs.
	 * @param shell
	 */
	public FilesystemBrowser(Shell shell) {
		this.shell = shell;
	}
	
	/**
	 * Show a dialog and return a directory.
	 * @param selectedFolder  Output buffer for the folder as selected by a user.
	 * @param defaultFolder  Hint directory for the dialog. Has a higher priority than the saved location.
	 * @return Whether any folder was successfully selected.
	 */
	public boolean browseForFolder(StringBuffer selectedFolder, String defaultFolder, String dialogTitle, String dialogMessage) {
		// Clear the buffer first so that a cancelled dialog does not leave an earlier selection in
		// it.
		selectedFolder.setLength(0);
		
		if (!defaultFolder.isEmpty()) {
			// If specified, check this dir and perhaps fall back to default.
			File info = new File(defaultFolder);
			// A hint that does not exist becomes an empty filter path. The saved location is not
			// consulted in this branch.
			if (!info.exists()) {
				defaultFolder = "";
			}
		} else { 
			// If we have been provided an empty dir, try to use a previous one.
			String value = getDialogSettings().get(SAVED_LOCATION_ATTR);
			// The value is null if no previous location was saved.
			if (null != value) {
				// The saved location is used only when no hint was given.
				defaultFolder = value;
			}
		}
		
		// Create a directory selection dialog.
		DirectoryDialog dialog = new DirectoryDialog(shell, SWT.SHEET);
		if (dialogTitle != null) {
			dialog.setText(dialogTitle);
		}
		dialog.setMessage(dialogMessage);
		dialog.setFilterPath(defaultFolder);
		
		// Run the dialog
		selectedFolder.append(dialog.open());
		
		String retString = selectedFolder.toString();
		// DirectoryDialog.open() returns null on cancel, and appending null to a StringBuffer
		// writes the text "null", so both values mean nothing was chosen.
		if ("".equals(retString) || "null".equals(retString)) {
			return false;
		} else {
			getDialogSettings().put(SAVED_LOCATION_ATTR, retString);
			return true;
		}
	}
	

	/**
	 * Get the dialog settings section of this class, creating it if needed.
	 */
	private IDialogSettings getDialogSettings() {
		// get the IDEWorkbenchPlugin settings
		IDialogSettings ideDialogSettings = IDEWorkbenchPlugin.getDefault().getDialogSettings();
		
		// then, obtain a section for this class
		IDialogSettings result = ideDialogSettings.getSection(this.getClass().getName());
		// The section is keyed by the fully qualified class name. It is created on first use, so
		// this method never returns null.
		if (result == null) {
			// didn't exist, so create it
			result = ideDialogSettings.addNewSection(this.getClass().getName());
		}
		return result;
	}
}
