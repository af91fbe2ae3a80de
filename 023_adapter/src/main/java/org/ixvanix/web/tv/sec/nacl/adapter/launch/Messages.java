/*
 * Holds localized strings for the launch code. When the class loads, NLS fills each public static
 * field from the messages bundle in this package, using the field name as the key. Renaming a
 * field therefore requires renaming its bundle key.
 */
package org.ixvanix.web.tv.sec.nacl.adapter.launch;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.ixvanix.web.tv.sec.nacl.adapter.launch.messages"; //$NON-NLS-1$

	public static String Emulator_configNotFoundError;
	public static String Emulator_errorConnecting;
	public static String Emulator_failed;
	public static String Emulator_idNotFoundError;
	public static String Emulator_installFailedError;
	public static String Emulator_launchConsole;
	public static String Emulator_success;
	public static String Emulator_uploadingWidget;
	public static String Emulator_widgetTransferError;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private because only the static fields are used.
	 */
	private Messages() {
	}
}
