/*
 * Loads the handlers messages bundle through NLS when the class is first initialized; the private
 * constructor prevents instances.
 */
package org.ixvanix.web.localization.handlers;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.ixvanix.web.localization.handlers.messages"; //$NON-NLS-1$
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	private Messages() {
	}
}
