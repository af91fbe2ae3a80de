/*
 * Builds a workbench preference page with one text field holding a comma-separated list of folder
 * names, backed by the plugin's preference store. createContents runs first: it registers a
 * built-in default list when none exists, fills the field from the current store value and records
 * that value as the old text. performOk copies the field into the store and flushes the
 * instance-scope node so the value persists, while performDefaults puts the built-in list back
 * into both the store and the field. Both of those methods use the text widget that createContents
 * creates.
 */
package org.ixvanix.web.editor.preference;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.osgi.service.prefs.BackingStoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.web.editor.Activator;
import org.ixvanix.web.editor.Messages;

public class EditorPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {
	
    /**
     * Created with getClass(), so a subclass logs under its own class name.
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

	private Text excludedFoldersText;
	/**
	 * Holds the value loaded into the field when the controls were built; only createContents and
	 * the setter assign it.
	 */
	private String oldExcludedFoldersText;

	public EditorPreferencePage() {
		// Taking the store from the activator means this page and the default registration below
		// read and write the same store.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	public void init(IWorkbench workbench) {
	}

	@Override
	protected Control createContents(Composite parent) {
		initializeDialogUnits(parent);

		Composite result = new Composite(parent, SWT.NONE);
		result.setFont(parent.getFont());
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		result.setLayout(layout);

		Group contentAssitExcludedFolderGroup = new Group(result, SWT.NONE);
		contentAssitExcludedFolderGroup
				.setText(Messages.EditorPreferencePage_GroupEditorAdvancedFeature);
		GridLayout groupLayout = new GridLayout();
		GridData groupData = new GridData(GridData.FILL_HORIZONTAL);
		groupData.horizontalSpan = 2;
		groupLayout.numColumns = 2;
		contentAssitExcludedFolderGroup.setLayout(groupLayout);
		contentAssitExcludedFolderGroup.setLayoutData(groupData);

		Composite excludedComp = new Composite(
				contentAssitExcludedFolderGroup, SWT.NONE);
		GridLayout excludedLayout = new GridLayout(3, false);
		excludedLayout.verticalSpacing = 1;
		excludedComp.setLayout(excludedLayout);
		excludedComp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));

		final Label excludedFoldersLabel = new Label(excludedComp, SWT.NONE);
		excludedFoldersLabel.setLayoutData(new GridData(SWT.LEFT,
				SWT.CENTER, false, false));
		excludedFoldersLabel
				.setText(Messages.EditorPreferencePage_GroupEditorAdvancedFeature_Excluded_List);

		excludedFoldersText = new Text(excludedComp, SWT.BORDER);
		excludedFoldersText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false));
		// Keeps the current height and sets the width to 10; the fill layout data above governs
		// the laid-out width.
		excludedFoldersText.setSize(10, excludedFoldersText.getSize().y);

		// data read from store
		IPreferenceStore prefs = getPreferenceStore();
		// JFace returns an empty string for a key with no registered default, so this check covers
		// both "never registered" and "registered as empty".
		String excludedFolderList = prefs.getDefaultString("org.ixvanix.web.editor.EDITOR_ADVANCED_FEATURE_EXCLUDED_FOLDER_STORE_KEY");
		if (excludedFolderList == null || excludedFolderList.equals("")) {
			prefs.setDefault(
					"org.ixvanix.web.editor.EDITOR_ADVANCED_FEATURE_EXCLUDED_FOLDER_STORE_KEY",
					"tau,tizen-web-ui-fw,tizen-ui-builder-fw,cultures,cowhide,lib,.build"
			);
		}
		
		// getString returns the stored user value when one is set, otherwise the default
		// registered just above.
		excludedFolderList = prefs
				.getString("org.ixvanix.web.editor.EDITOR_ADVANCED_FEATURE_EXCLUDED_FOLDER_STORE_KEY");
		excludedFoldersText.setText(excludedFolderList);
		setOldExcludedFoldersText(excludedFolderList);

		// These two blank labels fill the third column of row one and the first column of row two,
		// so the description lands in column two under the text field.
		new Label(excludedComp, SWT.NONE).setText("");	//Empty column label
		new Label(excludedComp, SWT.NONE).setText("");	//Empty column label
		final Label excludedFoldersDescLabel = new Label(excludedComp, SWT.NONE);
		excludedFoldersDescLabel.setLayoutData(new GridData(SWT.FILL,
				SWT.TOP, true, false));
		excludedFoldersDescLabel
				.setText(Messages.EditorPreferencePage_GroupEditorAdvancedFeature_Excluded_List_Description);

		Dialog.applyDialogFont(result);
		return result;
	}

	@Override
	public boolean performOk() {
		try {
			IPreferenceStore prefs = getPreferenceStore();

			// data write to store
			prefs.setValue(
					"org.ixvanix.web.editor.EDITOR_ADVANCED_FEATURE_EXCLUDED_FOLDER_STORE_KEY",
					excludedFoldersText.getText()
			);
			// setValue changes only the in-memory store; flushing the instance node writes it out,
			// and a BackingStoreException is just logged.
			InstanceScope.INSTANCE.getNode("org.ixvanix.web.editor").flush();
		} catch (BackingStoreException e) {
			logger.error(e.getMessage(), e);
		}

		// Reached even when the flush failed, so the dialog still closes.
		return super.performOk();
	}

	@Override
	protected void performDefaults() {
		IPreferenceStore prefs = getPreferenceStore();
		// Must stay identical to the default string registered in createContents, or Restore
		// Defaults and a fresh install would disagree.
		String text = "tau,tizen-web-ui-fw,tizen-ui-builder-fw,cultures,cowhide,lib,.build";

		prefs.setValue(
				"org.ixvanix.web.editor.EDITOR_ADVANCED_FEATURE_EXCLUDED_FOLDER_STORE_KEY",
				text
		);
		// Keeps the visible field in step with the store so a later OK writes the same list back.
		excludedFoldersText.setText(text);
		super.performDefaults();
	}

	public String getOldExcludedFoldersText() {
		return oldExcludedFoldersText;
	}

	public void setOldExcludedFoldersText(String oldExcludedFoldersText) {
		this.oldExcludedFoldersText = oldExcludedFoldersText;
	}
}
