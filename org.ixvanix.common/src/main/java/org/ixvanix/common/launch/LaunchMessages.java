/*
 * When the class loads, NLS fills each public static field from the same-named key of the messages
 * bundle.
 */
package org.ixvanix.common.launch;

import org.eclipse.osgi.util.NLS;

public class LaunchMessages extends NLS {
	private static final String BUNDLE_NAME = "org.ixvanix.common.launch.messages"; //$NON-NLS-1$

	public static String PROJECT_NOT_FOUND;

	static {
		NLS.initializeMessages(BUNDLE_NAME, LaunchMessages.class);
	}

	private LaunchMessages() {
	}
}
