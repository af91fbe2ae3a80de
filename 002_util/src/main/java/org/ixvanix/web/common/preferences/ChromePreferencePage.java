/*
 * Lets the user edit the two Chrome preferences that WebCommonActivator reads when it starts
 * Chrome. Each field editor loads its value from, and stores it to, the activator's preference
 * store under the key it is built with.
 */
package org.ixvanix.web.common.preferences;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.ixvanix.web.common.WebCommonActivator;

/**
 * The Chrome preference page (id org.ixvanix.web.preferences.ChromePreferencePage): the
 * executable the web inspector opens in, and its extra options.
 */
public class ChromePreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	public ChromePreferencePage() {
		super(GRID);
	}

	@Override
	public void init(IWorkbench workbench) {
		setPreferenceStore(WebCommonActivator.getDefault().getPreferenceStore());
	}

	@Override
	protected void createFieldEditors() {
		// Passing true makes the editor accept only an absolute path.
		addField(new FileFieldEditor(WebCommonActivator.CHROME_PATH, "Chrome executable:", true, getFieldEditorParent()));
		addField(new StringFieldEditor(WebCommonActivator.CHROME_OPTIONS, "Options:", getFieldEditorParent()));
	}
}
