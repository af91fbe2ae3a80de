/*
 * Localized texts for the launch steps. NLS fills each public static field from the bundle entry
 * of the same name when the class loads. The two helpers wrap a step name in the shared fail or
 * success template.
 */
package org.ixvanix.web.zimlaunch.step;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.ixvanix.web.zimlaunch.step.messages"; //$NON-NLS-1$

	public static String PACKAGE;
	public static String RUN_PACKAGE;
	public static String TRANSFER_PACKAGE;
	public static String INSTALL_PACKAGE;
	public static String UPDATE_PACKAGE;
	public static String KILL_PACKAGE;
	public static String UNINSTALL_PACKAGE;
	public static String UNINSTALLED_PACKAGE;
	public static String SDB_TIMEOUT_EXCEPTION;
	public static String STEP_CONTEXT_HANDLE;
	public static String STEP_DEBUG_INSPECTOR_OPEN_FAILED;
	public static String STEP_DEBUG_INSPECTOR_OPEN_WITH_URL;
	public static String STEP_DEBUG_RUN;
	public static String STEP_DEBUG_PORT_SETTING;
	public static String STEP_DEBUG_URL_SETTING;
	public static String STEP_RDS;
	public static String STEP_RDS_COULD_NOT_LAUNCH_AND_NEW_INSTALL;
	public static String STEP_RDS_FAILED_AND_NEW_INSTALL;
	public static String UNEXPECTED_OPERATION;
	public static String MESSAGE_JS_CONSOLE_DISABLED;
	public static String FAIL_MESSAGE;
	public static String SUCCESS_MESSAGE;

	static {
		// Runs once when the class first loads; a field without a bundle entry gets NLS's
		// missing-message text instead of staying null.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

	/**
	 * Fills the {0} placeholder of the fail template with the step name.
	 */
	public static String getFailMessage(String step) {
		return NLS.bind(FAIL_MESSAGE, step);
	}

	/**
	 * Same as getFailMessage, but with the success template.
	 */
	public static String getSuccessMessage(String step) {
		return NLS.bind(SUCCESS_MESSAGE, step);
	}
}
