package org.ixvanix.web.editor;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

/**
 * Seeds the defaults of the web editor preferences, so that the editors read them before the
 * preference page was ever opened.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	/**
	 * The folders excluded from the editors' advanced features, comma-separated
	 */
	public static final String EDITOR_ADVANCED_FEATURE_EXCLUDED_FOLDER_STORE_KEY =
			"org.ixvanix.web.editor.EDITOR_ADVANCED_FEATURE_EXCLUDED_FOLDER_STORE_KEY"; //$NON-NLS-1$

	public static final String EDITOR_ADVANCED_FEATURE_EXCLUDED_FOLDER_DEFAULT =
			"tau,tizen-web-ui-fw,tizen-ui-builder-fw,cultures,cowhide,lib,.build"; //$NON-NLS-1$

	@Override
	public void initializeDefaultPreferences() {
		Activator.getDefault().getPreferenceStore().setDefault(EDITOR_ADVANCED_FEATURE_EXCLUDED_FOLDER_STORE_KEY,
				EDITOR_ADVANCED_FEATURE_EXCLUDED_FOLDER_DEFAULT);
	}
}
