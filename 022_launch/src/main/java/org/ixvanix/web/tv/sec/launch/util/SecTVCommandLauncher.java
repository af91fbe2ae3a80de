/*
 * Runs sdb queries against a TV device to learn whether a web application is installed or running,
 * and builds directory and WRT-check commands. Each query asks SecTVWRTCommandUtil for a command
 * template filled from the given resource and runs it through the inherited runCommand. It then
 * reads getResultString or getResultLineStrings together with the exit code. The last resource
 * handed to any method that takes one is kept in zimLaunchResource, so the directory command
 * builders and checkWRTType depend on such an earlier call.
 */
package org.ixvanix.web.tv.sec.launch.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ixvanix.common.connection.ConnectionPlugin;
import org.ixvanix.common.core.application.Version;
import org.ixvanix.common.util.ArrayUtil;
import org.ixvanix.common.util.ObjectUtil;
import org.ixvanix.common.util.PlatformInformationUtil;
import org.ixvanix.common.util.StringUtil;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.web.tv.sec.launch.WASAppInfo;
import org.ixvanix.web.zimlaunch.exception.NoConnectedDeviceException;
import org.ixvanix.web.zimlaunch.resource.ZimLaunchResource;
import org.ixvanix.web.zimlaunch.util.CommandLauncher;

public class SecTVCommandLauncher extends CommandLauncher {
	SecTVWRTCommandUtil secTVWRTCommandUtil = new SecTVWRTCommandUtil();
	/**
	 * Set by every method that takes a resource, and read by the methods that take none.
	 */
	ZimLaunchResource zimLaunchResource;

	public SecTVCommandLauncher() throws NoConnectedDeviceException {
		this(ConnectionPlugin.getDefault().getCurrentDevice());
	}

	public SecTVCommandLauncher(IDevice device) throws NoConnectedDeviceException {
		// The default of 300 is kept unchanged, since it is above the floor of 90.
		this(device, 300);
	}

	/**
	 * Uses the current device when none is given; timeout is at least 90.
	 * @param device
	 */
	public SecTVCommandLauncher(IDevice device, int timeout) throws NoConnectedDeviceException {
		if (device != null) {
			this.device = device;
		} else {
			this.device = ConnectionPlugin.getDefault().getCurrentDevice();
		}
		// Short timeouts are raised, e.g. 30 becomes 90, while 300 stays 300.
		this.timeout = Math.max(90, timeout);
	}

	public boolean isInstalled(ZimLaunchResource res) throws Exception {
		zimLaunchResource = res;
		String pkgId;
		boolean isInstalled = false;

		Version version = new Version(PlatformInformationUtil.getPlatformVersion(device));
		boolean isSameOrBiggerThanVersion3 = version.isSameOrBiggerThanVersion3();

		// Before version 3 the list is matched on the bare package ID instead.
		if (isSameOrBiggerThanVersion3) {
			// the app list of version 3 and later shows the app ID in single quotes
			pkgId = "'" + res.getAppinfo().getAppID() + "'";
		} else {
			pkgId = res.getAppinfo().getAppPackageID();
		}

		// An empty ID returns false without running any command.
		if (StringUtil.isEmpty(pkgId)) {
			return isInstalled;
		}

		String cmd = getCommand("QUERY_COMMAND", res);

		// without the secure protocol the query command uses the 'app_' prefix
		if (isSameOrBiggerThanVersion3) {
			if (device.getPlatformCapability().getSecureProtocol().equals("disabled")) {
				cmd = cmd.replaceFirst("wrt-", "app_");
			}
		}

		runCommand(cmd, false);
		// Entries are split on a line separator followed by a space, and a match must equal pkgId
		// exactly, including the quotes on version 3 and later.
		String delim = System.getProperty("line.separator") + " ";
		String[] widgets = StringUtil.split(getResultString(), delim);

		for (String widget : widgets) {
			if (ObjectUtil.equals(pkgId, widget)) {
				isInstalled = true;
				break;
			}
		}
		return isInstalled;
	}

	public WASAppInfo isInstalledWAS(ZimLaunchResource res) throws Exception {
		WASAppInfo wasAppInfo = null;
		zimLaunchResource = res;
		boolean isInstalled = false;

		String appId = res.getAppinfo().getAppID();

		if (StringUtil.isEmpty(appId)) {
			isInstalled = false;
			return wasAppInfo;
		}

		String cmd = getCommand("VD_APPLIST_COMMAND", res);
		runCommand(cmd, false);
		String delim = System.getProperty("line.separator");
		String[] lines = StringUtil.split(getResultString(), delim);

		for (String line : lines) {
			// One line containing the app ID is enough; the whole listing, not only that line, is
			// then parsed for the full entry.
			if (line.matches(".*" + appId + ".*")) {
				isInstalled = true;
				break;
			}
		}

		if (isInstalled) {
			wasAppInfo = getWASAppInfo(lines, appId);
		}

		// Null when the app ID is empty or no line mentions it.
		return wasAppInfo;
	}

	/**
	 * Scans the app-list lines for key=value pairs and fills one WASAppInfo, which is reused for
	 * every entry.
	 */
	public WASAppInfo getWASAppInfo(String[] lines, String targetTizenAppID) {
		WASAppInfo wasAppInfo = new WASAppInfo();

		String wasAppID = "";
		String appName = "";
		String appVersion = "";
		String tizenAppID = "";
		int matcherFindNumber = 0;

		// Group 1 is the key, and group 3 is everything after the line's last '=', because group 2
		// is greedy.
		String regx = "(app_id|app_title|app_version|app_tizen_id|version|tizen_id)(.*)=(.*)";

		Pattern pattern = Pattern.compile(regx);

		for (String line : lines) {
			Matcher matcher = pattern.matcher(line);
			String value = "";

			while (matcher.find()) {
				String lineText = matcher.group(1);
				// Hyphens are stripped before trimming, so a line ending "= --- Foo" yields "Foo".
				value = matcher.group(3).replaceAll("-", "").trim();

				if (lineText.contains("app_id")) {
					wasAppID = value;
				} else if (lineText.contains("app_title")) {
					appName = value;
				} else if (lineText.contains("app_version") || lineText.contains("version")) {
					appVersion = value;
				} else if (lineText.contains("app_tizen_id") || lineText.contains("tizen_id")) {
					tizenAppID = value;
				}

				// Counts matches, not distinct keys, so any four matched lines complete an entry;
				// fields absent from an entry keep the previous entry's values.
				matcherFindNumber++;
			}

			// all four fields of one application entry have been read
			if (matcherFindNumber == 4) {
				wasAppInfo.setAppName(appName.trim());
				wasAppInfo.setAppVersion(appVersion.trim());
				wasAppInfo.setWasAppID(wasAppID.trim());
				wasAppInfo.setTizenAppID(tizenAppID.trim());
				matcherFindNumber = 0;

				if (tizenAppID.equals(targetTizenAppID)) {
					return wasAppInfo;
				}
			}
		}

		// With no matching tizen ID, the object holds the last complete entry, or stays empty if
		// none was seen.
		return wasAppInfo;
	}

	@Override
	public boolean isRunningWidget(ZimLaunchResource res) throws Exception {
		zimLaunchResource = res;
		boolean isRunning = false;
		String appPkgId = res.getAppinfo().getAppPackageID();

		if(StringUtil.isEmpty(appPkgId)) {
			return isRunning;
		}

		String cmd = getCommand("RUN_CHECK_COMMAND_1", res);
		int exitCode = runCommand(cmd, true);

		if (exitCode == 0) {
			isRunning = true;
		}

		String[] results = getResultLineStrings();

		// No output lines means not running, even when the exit code is 0.
		if (ArrayUtil.isEmpty(results)) {
			return false;
		}

		// The value set from the exit code is overwritten here: it is true only when some line
		// ends with "is Running".
		for (String result : results) {
			if ((isRunning = result.endsWith("is Running"))) {
				break;
			}
		}

		// A nonzero exit forces false whatever the output, e.g. exit 0 with a line "x is Running"
		// gives true, but exit 1 with the same line gives false.
		if (exitCode != 0) {
			isRunning = false;
		}

		return isRunning;
	}

	public String getCommand(String key, ZimLaunchResource res) throws Exception {
		// Remembered so that later calls that take no resource reuse it.
		zimLaunchResource = res;
		return secTVWRTCommandUtil.getCommand(key, null, res);
	}

	public String getCheckTempDirCommand(String dir) {
		String cmd = null;

		// Failures are printed and yield null instead of propagating.
		try {
			cmd = secTVWRTCommandUtil.getCommand("MK_DIR_COMMAND_1", dir, zimLaunchResource);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cmd;
	}

	public String getCreateCmdOutputMessageFileDirCommand(String dir) {
		String cmd = null;

		try {
			cmd = secTVWRTCommandUtil.getCommand("MK_DIR_COMMAND_2", dir, zimLaunchResource);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cmd;
	}

	/**
	 * The wrtCommand argument is not used; the result depends only on the exit code of
	 * WRT_CHECK_COMMAND_2, built from the stored resource.
	 */
	protected boolean checkWRTType(String wrtCommand) throws Exception {
		String cmd = getCommand("WRT_CHECK_COMMAND_2", zimLaunchResource);
		int exitCode = runCommand(cmd, true);

		if (exitCode == 0) {
			return true;
		}

		return false;
	}
}
