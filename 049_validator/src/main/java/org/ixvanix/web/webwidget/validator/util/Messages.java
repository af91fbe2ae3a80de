/*
 * Holds localized strings: NLS fills each public static field from the entry in the messages
 * bundle whose key matches the field's name.
 */
package org.ixvanix.web.webwidget.validator.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.ixvanix.web.webwidget.validator.util.messages"; //$NON-NLS-1$

	public static String Validator_js_wrong_result_error;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
