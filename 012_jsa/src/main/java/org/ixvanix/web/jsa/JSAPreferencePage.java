/*
 * Preference page that edits the plug-in's own preference store and shows only a description; it
 * adds no field editors and does nothing on workbench init.
 */
package org.ixvanix.web.jsa;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class JSAPreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	public JSAPreferencePage() {
		super();
		
		IPreferenceStore store = JsaPlugin.getDefault().getPreferenceStore();
		setPreferenceStore(store);
		setDescription("JavaScript Analysis Tools");
	}

	protected void createFieldEditors() {
	}

	public void init(IWorkbench workbench) {
	}

}
