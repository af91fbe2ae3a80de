/*
 * Turns a command key into an sdb command string by taking the template from SdbCmdSelector and
 * substituting app and device values from a ZimLaunchResource. Every substituted value is wrapped
 * in double quotes, and all but the timeout are escaped by quoteArgument for shell use. Missing
 * inputs are reported through TizenWebIDEException.abort, with a code that names what was absent.
 */
package org.ixvanix.web.tv.sec.launch.util;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.util.NLS;
import org.ixvanix.common.Surrogate;
import org.ixvanix.common.TizenPlatformConstants;
import org.ixvanix.common.connection.ConnectionPlugin;
import org.ixvanix.common.util.StringUtil;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.web.tv.sec.launch.Activator;
import org.ixvanix.web.tv.sec.launch.command.SdbCmdSelector;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEException;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEExceptionCode;
import org.ixvanix.web.zimlaunch.resource.TizenDeviceInfo;
import org.ixvanix.web.zimlaunch.resource.TizenWebAppInfo;
import org.ixvanix.web.zimlaunch.resource.ZimLaunchResource;
import org.ixvanix.web.zimlaunch.util.Messages;

public class SecTVWRTCommandUtil {
	Activator plugin;
	/**
	 * Resolves the plugin activator through Activator.getDefault when getActivator asks for it.
	 */
	private Surrogate<Activator> su = Activator::getDefault;

	public String getCommand(String key, String param, ZimLaunchResource res) throws Exception {

		// A null resource or an empty key aborts; the same generic abort covers missing app or
		// device info below.
		if (res == null || StringUtil.isEmpty(key)) {
			defaultAbort();
		}

		String errMsg = "";
		int code = 0;
		TizenWebAppInfo appInfo = res.getAppinfo();
		TizenDeviceInfo devInfo = res.getDeviceinfo();

		if (appInfo == null || devInfo == null) {
			defaultAbort();
		}

		int timeout = devInfo.getTimeout();
		String appID = appInfo.getAppID();
		String appPkgName = appInfo.getAppPackageID();
		String appGUID = appInfo.getAppGUID();
		String appName = appInfo.getAppFile() != null ? appInfo.getAppFile().getName() : null;

		// Install keys ignore the caller's param and use the package file's name instead.
		if (key.equals("INSTALL_COMMAND")
				|| key.equals("INSTALL_COMMAND_2") ) {
			param = appName ;
		}

		// The template comes from the connection's current device, while %widgetPath below uses
		// the device stored in the resource.
		SdbCmdSelector sdbCmdSelector = new SdbCmdSelector(ConnectionPlugin.getDefault().getCurrentDevice());
		String cmd = sdbCmdSelector.getCmd(key, param);
		StringBuffer sbcmd = new StringBuffer(cmd);

		// Both checks run after the template is fetched, each with its own error code: first a
		// missing app ID, then a missing package file.
		if (StringUtil.isEmpty(appID)) {
			errMsg = NLS.bind(Messages.UNEXPECTED_OPERATION, Messages.STEP_CONVERT_WRTCMD_HANDLE);
			code = TizenWebIDEExceptionCode.WEB_IDE_STEPCONVERT_WRT_CMD_CAN_NOT_FIND_APPID.getCode();
			TizenWebIDEException.abort(Messages.STEP_CONVERT_WRTCMD_HANDLE_FAILED, new TizenWebIDEException(errMsg, code));
		}

		File appFile = appInfo.getAppFile();

		if (appFile == null) {
			errMsg = NLS.bind(Messages.UNEXPECTED_OPERATION, Messages.STEP_CONVERT_WRTCMD_HANDLE);
			code = TizenWebIDEExceptionCode.WEB_IDE_STEPCONVERT_WRT_CMD_CAN_NOT_FIND_FILE.getCode();
			TizenWebIDEException.abort(Messages.STEP_CONVERT_WRTCMD_HANDLE_FAILED, new TizenWebIDEException(errMsg, code));
		}

		// replace the placeholders of the command template with quoted values
		String regex = "%timeout";
		Pattern pattern = Pattern.compile(regex);
		Matcher match = pattern.matcher(sbcmd);

		// Matching runs on the untouched template in sbcmd while replace acts on cmd, and replace
		// swaps every occurrence at once, so extra loop passes change nothing.
		while (match.find()) {
			// The timeout is quoted but not escaped, e.g. 300 becomes "300".
			cmd = cmd.replace(regex, "\"" + Integer.toString(timeout) + "\"");
		}

		regex = "%widgetGUID";
		pattern = Pattern.compile(regex);
		match = pattern.matcher(sbcmd);

		while (match.find()) {
			cmd = cmd.replace(regex, quoteArgument(appGUID));
		}

		regex = "%widgetID";
		pattern = Pattern.compile(regex);
		match = pattern.matcher(sbcmd);

		while (match.find()) {
			cmd = cmd.replace(regex, quoteArgument(appID));
		}

		regex = "%packageID";
		pattern = Pattern.compile(regex);
		match = pattern.matcher(sbcmd);

		while (match.find()) {
			cmd = cmd.replace(regex, quoteArgument(appPkgName));
		}

		regex = "%widgetPackageName";
		pattern = Pattern.compile(regex);
		match = pattern.matcher(sbcmd);

		while (match.find()) {
			// This placeholder is filled with the app ID, not the package ID.
			cmd = cmd.replace(regex, quoteArgument(appID));
		}

		regex = "%widgetPath";
		pattern = Pattern.compile(regex);
		match = pattern.matcher(sbcmd);

		while (match.find()) {
			// Points at the package file's location in that device's app temp directory.
			cmd = cmd.replace(regex, quoteArgument(getPackageTransferAbsolutePath(devInfo.getDevice(), appFile)));
		}

		return cmd;
	}

	/**
	 * Wraps the value in double quotes and backslash-escapes the four characters the POSIX shell
	 * still interprets inside them, e.g. a$b becomes "a\$b"; a null value becomes the text null.
	 */
	private static String quoteArgument(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length() + 2);
		sb.append('"');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' || c == '"' || c == '$' || c == '`') {
				sb.append('\\');
			}
			sb.append(c);
		}
		sb.append('"');
		return sb.toString();
	}

	protected IPreferenceStore getPreferenceStore() {
		return getActivator().getPreferenceStore();
	}

	protected Activator getActivator() {
		// Stores the activator in plugin on each call before returning it.
		plugin = (Activator) su.getAdapter();
		return plugin;
	}

	public static String getPackageTransferAbsolutePath(IDevice device, File packageFile) {
		// For example, a file Foo.wgt maps to the device's app temp directory followed by
		// /Foo.wgt.
		return TizenPlatformConstants.getAppTmpDirectory(device) + "/" + packageFile.getName();
	}

	/**
	 * Generic failure for absent input, carrying the WEB_IDE_STEPCONVERT_WRT_CMD code.
	 */
	protected static void defaultAbort() throws Exception {
		String errMsg = NLS.bind(Messages.UNEXPECTED_OPERATION, Messages.STEP_CONVERT_WRTCMD_HANDLE);
		int code = TizenWebIDEExceptionCode.WEB_IDE_STEPCONVERT_WRT_CMD.getCode();
		TizenWebIDEException.abort(Messages.STEP_CONVERT_WRTCMD_HANDLE_FAILED, new TizenWebIDEException(errMsg, code));
	}
}
