/*
 * Holds the plug-in's texts: the static block has NLS fill each public static String field from
 * the messages properties bundle by matching the field name to a key.
 */
package org.ixvanix.web.editor;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the web editor plug-in
 */
public class Messages extends NLS {

	private static final String BUNDLE_NAME = "org.ixvanix.web.editor.messages"; //$NON-NLS-1$

	public static String Activator_RefactorConsoleName;
	public static String EditorPreferencePage_GroupEditorAdvancedFeature;
	public static String EditorPreferencePage_GroupEditorAdvancedFeature_Excluded_List;
	public static String EditorPreferencePage_GroupEditorAdvancedFeature_Excluded_List_Description;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
