/*
 * Localized strings of this package, which NLS loads into the same-named static fields when the
 * class loads.
 */
package org.ixvanix.web.project.initializer;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.ixvanix.web.project.initializer.messages"; //$NON-NLS-1$
	public static String LibraryInitializer_1;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
