package org.ixvanix.common.util;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * A message dialog with a link that opens a preference page.
 */
public class PreferenceLinkMessageDialog extends MessageDialog {
	private final String linkText;
	private final String prefPageId;

	public PreferenceLinkMessageDialog(Shell shell, String title, String message, int kind, String linkText,
			String prefPageId) {
		super(shell, title, null, message, kind, new String[] { "OK" }, 0);
		this.linkText = linkText;
		this.prefPageId = prefPageId;
	}

	@Override
	protected Control createCustomArea(Composite parent) {
		Link link = new Link(parent, SWT.NONE);
		link.setText("Set it <a>" + linkText + "</a>.");
		link.addListener(SWT.Selection, e -> PreferencesUtil
				.createPreferenceDialogOn(getShell(), prefPageId, new String[] { prefPageId }, null).open());
		return link;
	}

	/**
	 * Shows an error with a link to the preference page and waits until it is closed.
	 */
	public static void openError(Shell shell, String title, String message, String linkText, String prefPageId) {
		new PreferenceLinkMessageDialog(shell, title, message, ERROR, linkText, prefPageId).open();
	}
}
