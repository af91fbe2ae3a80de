/*
 * Binds the static String fields to same-named keys of the messages bundle in this package when
 * the class loads.
 */
package org.ixvanix.common.project.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.ixvanix.common.project.util.messages"; //$NON-NLS-1$

	public static String ValidationUtil_InvalidProjectName;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
