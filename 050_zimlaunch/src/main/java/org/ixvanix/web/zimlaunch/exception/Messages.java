/*
 * Holds localized message strings for the launch exceptions, loaded once from a properties bundle
 * by Eclipse NLS when the class is first initialized. NLS.initializeMessages matches each public
 * static String field to the bundle key of the same name and assigns the value, so a field and its
 * key must be renamed together. TizenWebIDEExceptionCode reads most of these fields while building
 * its constants. That read forces this class's static initializer to run first, so the codes
 * receive the loaded text.
 */
package org.ixvanix.web.zimlaunch.exception;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Base name that NLS resolves to messages.properties in this package; a locale-specific
	 * variant such as messages_xx.properties takes precedence for the current locale.
	 */
	private static final String BUNDLE_NAME = "org.ixvanix.web.zimlaunch.exception.messages"; //$NON-NLS-1$

	// TAG: The group of messages is closely related to TizenWebIDEExceptionCode
	public static String SDB_SYNCSERVICE_CANCELED_MSG;
	public static String SDB_SYNCSERVICE_UNKNOWN_ERROR_MSG;

	/**
	 * Each SDB field is passed to the TizenWebIDEExceptionCode constant with the same name minus
	 * the _MSG suffix. That constant keeps the value the field holds at that moment.
	 */
	public static String SDB_SYNCSERVICE_CONNECTION_ERROR_MSG;
	public static String SDB_SYNCSERVICE_NO_REMOTE_OBJECT_MSG;
	public static String SDB_SYNCSERVICE_TARGET_IS_FILE_MSG;
	public static String SDB_SYNCSERVICE_NO_DIR_TARGET_MSG;
	public static String SDB_SYNCSERVICE_REMOTE_PATH_ENCODING_MSG;
	public static String SDB_SYNCSERVICE_REMOTE_PATH_LENGTH_MSG;
	public static String SDB_SYNCSERVICE_FILE_WRITE_ERROR_MSG;
	public static String SDB_SYNCSERVICE_FILE_READ_ERROR_MSG;
	public static String SDB_SYNCSERVICE_NO_LOCAL_FILE_MSG;
	public static String SDB_SYNCSERVICE_LOCAL_IS_DIRECTORY_MSG;
	public static String SDB_SYNCSERVICE_REMOTE_IS_FILE_MSG;
	public static String SDB_SYNCSERVICE_BUFFER_OVERRUN_MSG;
	public static String SDB_SYNCSERVICE_CONNECTION_TIMEOUT_MSG;

	public static String SDB_SYNCSERVICE_FILE_EXIST_MSG;
	public static String SDB_SYNCSERVICE_FAIL_DELETE_FILE_MSG;
	public static String SDB_SYNCSERVICE_FAIL_CREATE_FILE_MSG;

	public static String SDB_EXEC_SHELL_CMD_TIMEOUT_MSG;
	public static String SDB_EXEC_SHELL_CMD_REJECT_MSG;
	public static String SDB_EXEC_SHELL_CMD_UNRESPONSE_MSG;
	public static String SDB_EXEC_SHELL_CMD_IO_MSG;
	public static String SDB_EXEC_SHELL_CMD_FAIL_CAT_MSG;
	public static String SDB_EXEC_SHELL_CMD_ERROR_MSG;

	// Step context messages
	// TAG: The group of messages is closely related to TizenWebIDEExceptionCode
	public static String WEB_IDE_STEPCONTEXT_CANNOT_FIND_PACKAGE_MSG;
	/**
	 * Codes 1000 to 1017 and 1050 to 1053 draw from this group. The field just above it backs code
	 * 1053 rather than a code in the 1000 to 1017 range.
	 */
	public static String WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_CONTEXT_MSG;
	public static String WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_CONFIG_MSG;
	public static String WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_COMMNAD_LAUNCHER_MSG;
	public static String WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_LAUNCH_RESOURCE_MSG;
	public static String WEB_IDE_STEPCONTEXT_LOCAL_FILE_NOT_EXIST_MSG;
	public static String WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_TARGET_MSG;
	public static String WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_PROJECT_MSG;
	public static String WEB_IDE_STEPCONTEXT_FAIL_WIGET_CONFIGURATOR_MSG;
	public static String WEB_IDE_STEPSKIPUPLOAD_FAIL_MSG;
	public static String WEB_IDE_STEPUNINSTALL_FAIL_MSG;
	public static String WEB_IDE_STEPINSTALL_FAIL_MSG;
	public static String WEB_IDE_STEPKILL_FAIL_MSG;
	public static String WEB_IDE_STEPMODE_FAIL_MSG;
	public static String WEB_IDE_STEPRUN_FAIL_MSG;
	public static String WEB_IDE_STEPDEBUGRUN_FAIL_MSG;
	public static String WEB_IDE_STEPUPDATE_FAIL_MSG;
	public static String WEB_IDE_STEPRDSDEPLOY_FAIL_MSG;
	public static String WEB_IDE_STEPINSPECTOR_OPEN_FAIL_MSG;
	public static String WEB_IDE_STEPCONVERT_WRT_CMD_MSG;
	public static String WEB_IDE_STEPCONVERT_WRT_CMD_CAN_NOT_FIND_APPID_MSG;
	public static String WEB_IDE_STEPCONVERT_WRT_CMD_CAN_NOT_FIND_FILE_MSG;

	// Tizen Web IDE general exception messages
	public static String WEB_IDE_WIDGET_NOT_INSTALLED_MSG;
	public static String WEB_IDE_FAIL_TO_WEBKIT_RESPONSE_MSG;
	public static String WEB_IDE_FAIL_TO_READ_CONTENT_MSG;
	public static String WEB_IDE_CAN_NOT_CREATE_DIRECTORY_MSG;
	public static String WEB_IDE_HTTP_CONNECTION_REFUSED_MSG;
	public static String WEB_IDE_HTTP_NO_RESPONSE_MSG;
	public static String WEB_IDE_SOCKET_EXCEPTION_MSG;

	/**
	 * No TizenWebIDEExceptionCode constant takes this value.
	 */
	public static String TRY_AGAIN_MSG;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is never instantiated; all of its state lives in static fields.
	 */
	private Messages() {
	}
}
