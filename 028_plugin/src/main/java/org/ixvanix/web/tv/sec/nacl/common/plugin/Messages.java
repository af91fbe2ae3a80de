/*
 * Holds readme texts loaded at class initialization, when NLS fills each public static String
 * field from the bundle entry whose key matches its name.
 */
package org.ixvanix.web.tv.sec.nacl.common.plugin;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings("javadoc")
public class Messages extends NLS {

	private static final String BUNDLE_NAME = "org.ixvanix.web.tv.sec.nacl.common.plugin.messages"; //$NON-NLS-1$

	// @formatter:off
	public static String UiUtils_README_HOW_TO;
	public static String UiUtils_README_DESCRIPTION;
	public static String UiUtils_README_MORE_INFO;
	public static String UiUtils_README_NICE_TO_KNOW;
	// @formatter:on
	static {
		// Initialize resource bundle.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * No instances are made; callers read the static fields.
	 */
	private Messages() {
	}
}
