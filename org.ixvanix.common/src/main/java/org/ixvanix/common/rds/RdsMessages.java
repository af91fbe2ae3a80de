/*
 * Loads the org.ixvanix.common.rds messages bundle into the static String fields when the class is
 * initialized.
 */
package org.ixvanix.common.rds;

import org.eclipse.osgi.util.NLS;

public class RdsMessages extends NLS {
	private static final String BUNDLE_NAME = "org.ixvanix.common.rds.messages"; //$NON-NLS-1$

	public static String CANNOT_PARTIALLY_INSTALL;

	static {
		NLS.initializeMessages(BUNDLE_NAME, RdsMessages.class);
	}

	private RdsMessages() {
	}
}
