/*
 * Holds externalised launch shortcut strings; the static block has NLS fill each public static
 * field from the properties bundle named after this class, matching field names to keys, and the
 * private constructor blocks instantiation.
 */
package org.ixvanix.web.tv.sec.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	public static String LaunchShortcut_ChooseDialogTitle;
	public static String LaunchShortcut_ChooseDialogMessage;
	public static String LaunchShortcut_EditableNotLaunchable;
	public static String LaunchShortcut_ErrorDialogTitle;
	public static String LaunchShortcut_SelectionNotLaunchable;
	public static String LaunchShortcut_IncompatibleProject;
	static {
		// initialize resource bundle
		NLS.initializeMessages(Messages.class.getName(), Messages.class);
	}

	private Messages() {
	}
}
