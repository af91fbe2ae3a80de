/*
 * Holds the localized strings for the launch UI as public static fields, which NLS fills from the
 * properties bundle named after this class when the class is loaded. A field receives a value only
 * if its name matches a key in that bundle.
 */
package org.ixvanix.web.tv.sec.simulator.standalone.launch;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	public static String MAINTAB;

	// Slot Tabs ==========================================================
	public static String Dialog_browse;

	// Slot Main Tab ======================================================
	public static String Project_does_not_exist;
	public static String PROJECT_NAME;
	
	public static String SimulatorMainTab_image;
	public static String SimulatorMainTab_MESSAGE;
	public static String SimulatorMainTab_TITLE;
	
	public static String PROJECT_NOT_SPECIFIED;
	
	public static String PROJECT_MUST_BE_OPENED;
	
	public static String ENABLE_LIVE_EDITING;

	// Shortcut ==========================================================
	public static String LaunchShortcut_ChooseDialogTitle;
	public static String LaunchShortcut_ChooseDialogMessage;

	public static String LaunchShortcut_EditableNotLaunchable;
	public static String LaunchShortcut_ErrorDialogTitle;
	public static String LaunchShortcut_SelectionNotLaunchable;
	public static String LaunchShortcut_IncompatibleProject;

	public static String msgErrProjectType;
	
	public static String msgErrConfigurationFile;

	public static String msgErrURLConversion;
	static {
		// initialize resource bundle
		NLS.initializeMessages(Messages.class.getName(), Messages.class);
	}
	/**
	 * These two fields are declared after the static block but are still filled by it, because
	 * they have no initializer that could run afterwards and reset them.
	 */
	public static String mobileProfile;
	public static String tvProfile;

	/**
	 * The private constructor means the class is only ever used as a holder of static strings.
	 */
	private Messages() {
	}
}
