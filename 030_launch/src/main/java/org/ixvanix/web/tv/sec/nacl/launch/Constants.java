/*
 * Holds the shared identifiers of the launch plugin: the two launch configuration type IDs, the
 * attribute keys under which tabs, shortcuts and delegates store and read configuration values,
 * and the file extension given to exported widgets.
 */
package org.ixvanix.web.tv.sec.nacl.launch;

public class Constants {

	public static final String CHROME_LAUNCH_CONFIGURATION_ID = "org.ixvanix.web.tv.sec.nacl.launch.chromeLaunchConfigurationType";
	public static final String DEVICE_LAUNCH_CONFIGURATION_ID = "org.ixvanix.web.tv.sec.nacl.launch.deviceLaunchConfigurationType";
	
	/**
	 * Attribute keys carry the package name as prefix, which keeps them apart from keys other
	 * plugins put in the same configuration.
	 */
	public static final String TIZEN_PROJECT_NAME = "org.ixvanix.web.tv.sec.nacl.launch.TIZEN_PROJECT_NAME";
	public static final String NACL_PROJECT_NAME = "org.ixvanix.web.tv.sec.nacl.launch.NACL_PROJECT_NAME";
	public static final String INDEX_HTML = "org.ixvanix.web.tv.sec.nacl.launch.INDEX_HTML";
	public static final String CHROME_ARGS = "org.ixvanix.web.tv.sec.nacl.launch.CHROME_ARGS";
	public static final String CHROME_PATH = "org.ixvanix.web.tv.sec.nacl.launch.CHROME_PATH";
	
	/**
	 * Appended by DeviceLaunchShortcut when it builds the widget file name.
	 */
	public static final String WIDGET_EXTENSION = ".wgt";
	public static final String WIDGET_PATH = "org.ixvanix.web.tv.sec.nacl.launch.WIDGET_PATH";
	public static final String EMULATOR_INSTANCE = "org.ixvanix.web.tv.sec.nacl.launch.EMULATOR_INSTANCE";
	public static final String GENERATE_WIDGET = "org.ixvanix.web.tv.sec.nacl.launch.GENERATE_WIDGET";

	public static final String ACTIVE_BUILD_CONFIGURATION_NAME = "org.ixvanix.web.tv.sec.nacl.launch.ACTIVE_BUILD_CONFIGURATION_NAME";

} // class Constants
