/*
 * Localized texts for the launch utilities; NLS fills each public static field from the bundle
 * entry of the same name.
 */
package org.ixvanix.web.zimlaunch.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.ixvanix.web.zimlaunch.util.messages"; //$NON-NLS-1$

	public static String UNEXPECTED_OPERATION;
	public static String STEP_CONVERT_WRTCMD_HANDLE;
	public static String STEP_CONVERT_WRTCMD_HANDLE_FAILED;
	public static String NO_CONNECTED_DEVICE;

	static {
		// Runs once when the class loads; it reads the util bundle, which is separate from the
		// step package's bundle.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
