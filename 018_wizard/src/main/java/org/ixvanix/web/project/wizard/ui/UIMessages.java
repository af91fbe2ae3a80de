/*
 * Looks up UI strings from the UIMessages resource bundle, which is loaded once when the class
 * initializes; a missing key is marked in the returned text instead of throwing.
 */
package org.ixvanix.web.project.wizard.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class UIMessages {

	private static final String BUNDLE_NAME = "org.ixvanix.web.project.wizard.ui.UIMessages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	/**
	 * The private constructor keeps this a static-only holder.
	 */
	private UIMessages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// '!' plus a String concatenates, so a missing key "title" returns "!title!", which
			// makes the gap visible in the UI.
			return '!' + key + '!';
		}
	}

}
