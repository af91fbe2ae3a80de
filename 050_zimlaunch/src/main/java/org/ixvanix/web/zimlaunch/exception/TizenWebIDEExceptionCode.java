/*
 * Maps each launch-step failure to a fixed integer code and a localized description taken from
 * Messages. Codes fall in bands: 1 to 18 for SDB sync service, 30 to 35 for shell commands, 1000
 * to 1017 for step context and step failures, 1050 to 1053 for WRT command conversion and package
 * lookup, and 1100 to 1106 for general errors. Each description is read from its Messages field
 * once, when the enum is initialized. TizenWebIDEException appends, after a newline in its
 * message, either a constant's getDescription() or getDescriptionforCode(int) for a raw number.
 */
package org.ixvanix.web.zimlaunch.exception;

/**
 * Exception Code can cause from errors of each step
 */
public enum TizenWebIDEExceptionCode {

	// SDB sync service errors
	SDB_SYNCSERVICE_CANCELED(
			1, 
			Messages.SDB_SYNCSERVICE_CANCELED_MSG),
	SDB_SYNCSERVICE_UNKNOWN_ERROR(
			2, 
			Messages.SDB_SYNCSERVICE_UNKNOWN_ERROR_MSG),
	SDB_SYNCSERVICE_CONNECTION_ERROR(
			3,
			Messages.SDB_SYNCSERVICE_CONNECTION_ERROR_MSG),
	SDB_SYNCSERVICE_NO_REMOTE_OBJECT(
			4,
			Messages.SDB_SYNCSERVICE_NO_REMOTE_OBJECT_MSG),
	SDB_SYNCSERVICE_TARGET_IS_FILE(
			5,
			Messages.SDB_SYNCSERVICE_TARGET_IS_FILE_MSG),
	SDB_SYNCSERVICE_NO_DIR_TARGET(
			6,
			Messages.SDB_SYNCSERVICE_NO_DIR_TARGET_MSG),
	SDB_SYNCSERVICE_REMOTE_PATH_ENCODING(
			7, 
			Messages.SDB_SYNCSERVICE_REMOTE_PATH_ENCODING_MSG),
	SDB_SYNCSERVICE_REMOTE_PATH_LENGTH(
			8, 
			Messages.SDB_SYNCSERVICE_REMOTE_PATH_LENGTH_MSG),
	SDB_SYNCSERVICE_FILE_WRITE_ERROR(
			9,
			Messages.SDB_SYNCSERVICE_FILE_WRITE_ERROR_MSG),
	SDB_SYNCSERVICE_FILE_READ_ERROR(
			10,
			Messages.SDB_SYNCSERVICE_FILE_READ_ERROR_MSG),
	SDB_SYNCSERVICE_NO_LOCAL_FILE(
			11,
			Messages.SDB_SYNCSERVICE_NO_LOCAL_FILE_MSG),
	SDB_SYNCSERVICE_LOCAL_IS_DIRECTORY(
			12,
			Messages.SDB_SYNCSERVICE_LOCAL_IS_DIRECTORY_MSG),
	SDB_SYNCSERVICE_REMOTE_IS_FILE(
			13,
			Messages.SDB_SYNCSERVICE_REMOTE_IS_FILE_MSG),
	SDB_SYNCSERVICE_BUFFER_OVERRUN(
			14,
			Messages.SDB_SYNCSERVICE_BUFFER_OVERRUN_MSG),
	SDB_SYNCSERVICE_CONNECTION_TIMEOUT(
			15,
			Messages.SDB_SYNCSERVICE_CONNECTION_TIMEOUT_MSG),
	SDB_SYNCSERVICE_FILE_EXIST(
			16,
			Messages.SDB_SYNCSERVICE_FILE_EXIST_MSG),
	SDB_SYNCSERVICE_FAIL_DELETE_FILE(
			17,
			Messages.SDB_SYNCSERVICE_FAIL_DELETE_FILE_MSG),
	SDB_SYNCSERVICE_FAIL_CREATE_FILE(
			18,
			Messages.SDB_SYNCSERVICE_FAIL_CREATE_FILE_MSG),

	// Shell Command error Code 30~49
	// Custom error code of shell command
	SDB_EXEC_SHELL_CMD_TIMEOUT(
			30,
			Messages.SDB_EXEC_SHELL_CMD_TIMEOUT_MSG),
	SDB_EXEC_SHELL_CMD_REJECT(
			31,
			Messages.SDB_EXEC_SHELL_CMD_REJECT_MSG),
	SDB_EXEC_SHELL_CMD_UNRESPONSE(
			32, 
			Messages.SDB_EXEC_SHELL_CMD_UNRESPONSE_MSG),
	SDB_EXEC_SHELL_CMD_IO(
			33, 
			Messages.SDB_EXEC_SHELL_CMD_IO_MSG),
	SDB_EXEC_SHELL_CMD_FAIL_CAT(
			34,
			Messages.SDB_EXEC_SHELL_CMD_FAIL_CAT_MSG),
	SDB_EXEC_SHELL_CMD_ERROR(
			35, 
			Messages.SDB_EXEC_SHELL_CMD_ERROR_MSG),

	// Step context initialize errors
	WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_CONTEXT(
			1000,
			Messages.WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_CONTEXT_MSG),
	WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_CONFIG(
			1001,
			Messages.WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_CONFIG_MSG),
	WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_COMMNAD_LAUNCHER(
			1002,
			Messages.WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_COMMNAD_LAUNCHER_MSG),
	WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_LAUNCH_RESOURCE(
			1003,
			Messages.WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_LAUNCH_RESOURCE_MSG),
	WEB_IDE_STEPCONTEXT_LOCAL_FILE_NOT_EXIST(
			1004,
			Messages.WEB_IDE_STEPCONTEXT_LOCAL_FILE_NOT_EXIST_MSG),
	WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_TARGET(
			1005,
			Messages.WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_TARGET_MSG),
	WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_PROJECT(
			1006,
			Messages.WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_PROJECT_MSG),
	WEB_IDE_STEPCONTEXT_FAIL_WIGET_CONFIGURATOR(
			1007,
			Messages.WEB_IDE_STEPCONTEXT_FAIL_WIGET_CONFIGURATOR_MSG),

	WEB_IDE_STEPSKIPUPLOAD_FAIL(
			1008,
			Messages.WEB_IDE_STEPSKIPUPLOAD_FAIL_MSG),

	WEB_IDE_STEPUNINSTALL_FAIL(
			1009,
			Messages.WEB_IDE_STEPUNINSTALL_FAIL_MSG),
	WEB_IDE_STEPINSTALL_FAIL(
			1010,
			Messages.WEB_IDE_STEPINSTALL_FAIL_MSG),
	WEB_IDE_STEPKILL_FAIL(
			1011,
			Messages.WEB_IDE_STEPKILL_FAIL_MSG),
	WEB_IDE_STEPMODE_FAIL(
			1012,
			Messages.WEB_IDE_STEPMODE_FAIL_MSG),
	WEB_IDE_STEPRUN_FAIL(
			1013,
			Messages.WEB_IDE_STEPRUN_FAIL_MSG),
	WEB_IDE_STEPDEBUGRUN_FAIL(
			1014,
			Messages.WEB_IDE_STEPDEBUGRUN_FAIL_MSG),
	WEB_IDE_STEPUPDATE_FAIL(
			1015,
			Messages.WEB_IDE_STEPUPDATE_FAIL_MSG),
	WEB_IDE_STEPRDSDEPLOY_FAIL(
			1016,
			Messages.WEB_IDE_STEPRDSDEPLOY_FAIL_MSG),
	WEB_IDE_STEPINSPECTOR_OPEN_FAIL(
			1017,
			Messages.WEB_IDE_STEPINSPECTOR_OPEN_FAIL_MSG),

	WEB_IDE_STEPCONVERT_WRT_CMD(
			1050,
			Messages.WEB_IDE_STEPCONVERT_WRT_CMD_MSG),
	WEB_IDE_STEPCONVERT_WRT_CMD_CAN_NOT_FIND_APPID(
			1051,
			Messages.WEB_IDE_STEPCONVERT_WRT_CMD_CAN_NOT_FIND_APPID_MSG),
	WEB_IDE_STEPCONVERT_WRT_CMD_CAN_NOT_FIND_FILE(
			1052,
			Messages.WEB_IDE_STEPCONVERT_WRT_CMD_CAN_NOT_FIND_FILE_MSG),

	/**
	 * Although named as a step context error, this constant takes 1053, the next value after the
	 * conversion codes, rather than one in 1000 to 1017.
	 */
	WEB_IDE_STEPCONTEXT_CANNOT_FIND_PACKAGE(
			1053, 
			Messages.WEB_IDE_STEPCONTEXT_CANNOT_FIND_PACKAGE_MSG),
	// Tizen Web IDE general errors
	WEB_IDE_WIDGET_NOT_INSTALLED(
			1100, 
			Messages.WEB_IDE_WIDGET_NOT_INSTALLED_MSG),
	WEB_IDE_FAIL_TO_WEBKIT_RESPONSE(
			1101,
			Messages.WEB_IDE_FAIL_TO_WEBKIT_RESPONSE_MSG),
	WEB_IDE_FAIL_TO_READ_CONTENT(
			1102, 
			Messages.WEB_IDE_FAIL_TO_READ_CONTENT_MSG),
	WEB_IDE_CAN_NOT_CREATE_DIRECTORY(
			1103, 
			Messages.WEB_IDE_CAN_NOT_CREATE_DIRECTORY_MSG),
	WEB_IDE_HTTP_CONNECTION_REFUSED(
			1104, 
			Messages.WEB_IDE_HTTP_CONNECTION_REFUSED_MSG),
	WEB_IDE_HTTP_NO_RESPONSE(
			1105, 
			Messages.WEB_IDE_HTTP_NO_RESPONSE_MSG),
	WEB_IDE_SOCKET_EXCEPTION(
			1106, 
			Messages.WEB_IDE_SOCKET_EXCEPTION_MSG);

	/**
	 * Numeric identifier matched by getDescriptionforCode. Every constant's value is distinct, so
	 * a lookup has at most one possible hit.
	 */
	private final int code;
	/**
	 * Holds the Messages string as it was when the enum was initialized; reassigning the Messages
	 * field later does not change it.
	 */
	private final String description;

	private TizenWebIDEExceptionCode(final int code, final String description) {
		this.code = code;
		this.description = description;
	}

	@Override
	public String toString() {
		// Produces the code, a space, then the description; for example, SDB_SYNCSERVICE_CANCELED
		// gives "1 " followed by the SDB_SYNCSERVICE_CANCELED_MSG text. A null description would
		// print as "null".
		return new StringBuilder().append(code).append(" ").append(description)
				.toString();
	}

	public String getDescription() {
		return description;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Resolves a raw number to its description by scanning the constants in declaration order and
	 * stopping at the first whose code matches. The int-taking TizenWebIDEException constructor
	 * relies on it.
	 */
	public static String getDescriptionforCode(final int code) {
		// Returned unchanged when nothing matches; for example, code 19 or 0 falls in a gap
		// between the bands.
		String errorDescription = "Unknown Error";
		// values() returns a fresh array on each call, so each lookup is a linear pass over the
		// constants rather than a map access.
		for (TizenWebIDEExceptionCode errorCode : TizenWebIDEExceptionCode.values()) {
			if (errorCode.getCode() == code) {
				errorDescription = errorCode.getDescription();
				// Because the scan stops here, if two constants ever shared a code, the one
				// declared first would always win.
				break;
			}
		}
		return errorDescription;
	}
}
