/*
 * Holds localized strings that Eclipse NLS loads from the properties bundle sharing this class's
 * qualified name.
 */
package org.ixvanix.web.tv.sec.simulator.standalone.preference;

import org.eclipse.osgi.util.NLS;

public class Messages {
	private static final String BUNDLE_NAME = Messages.class.getName();

	public static String GROUP;
	public static String LOCATION;
	public static String DESCRIPTION;

	static {
		// Runs once at class load and fills each public static field from the bundle key matching
		// its name.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
