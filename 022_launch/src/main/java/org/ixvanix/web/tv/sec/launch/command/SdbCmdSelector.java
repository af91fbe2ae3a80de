package org.ixvanix.web.tv.sec.launch.command;

import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.PlatformCapability;

/**
 * Picks the command table class matching the device's product version and secure protocol, and
 * rewrites wascmd keys when pkgcmd is needed.
 */
public class SdbCmdSelector {

	public PlatformCapability platformCapabilityChecker;

	public Object sdbCmdObj;

	/* pkgcmd selection stuff, begins here */
	private int wascmd = 0;
	private int pkgcmd = 1;
	private String version = null;
	private String arch = null;
	private float sdbPluginVersion;
	private int call = wascmd;
	/* pkgcmd selection stuff, end here */

	public SdbCmdSelector(IDevice device) {
		String sdbPluginVer = null;
		/* check whether pkgcmd has to be used instead of wascmd, begins here */
		try {
			version = device.getPlatformCapability().getPlatformVersion();
			arch = device.getPlatformCapability().getCpuArch();
			/* special handling for pkgcmd on 4.0 armv7 devices */
			if (version.compareTo("4.0") == 0 && arch.contains("armv7")) {
				sdbPluginVer = device.getPlatformCapability()
						.getSdbdPluginVersion();
				if (!sdbPluginVer.isEmpty()) {
					/* only the first three characters are used, eg: 3.4 */
					sdbPluginVersion = Float.valueOf(sdbPluginVer.substring(0,
							3));
					/* sdbd plugins older than 3.4 need pkgcmd */
					if (sdbPluginVersion < 3.4) {
						call = pkgcmd;
					}
				}
			}
		} catch (Exception e) {
			// Any failure in the probe selects pkgcmd, e.g. a null version, or a plugin version
			// that is shorter than three characters or not a number.
			call = pkgcmd;
		}
		/* check whether pkgcmd has to be used instead of wascmd, end here */
		try {
			platformCapabilityChecker = device.getPlatformCapability();
			// Product version "4.0" loads SecureCmdVer4_0 or NonSecureCmdVer4_0 by name; with no
			// matching class the trace is printed and sdbCmdObj stays null.
			if (platformCapabilityChecker.getSecureProtocol().equals("enabled")) {
				// For Security Protocol
				try {
					Class<?> securityCmd = Class
							.forName(getSecureCmdClassName());
					sdbCmdObj = securityCmd.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// For Non Security Protocol
				try {
					Class<?> nonSecurityCmd = Class
							.forName(getNonSecureCmdClassName());
					sdbCmdObj = nonSecurityCmd.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// For Non Security Protocol
			try {
				// Reached when the capability or protocol query throws; falls back to the
				// non-secure table.
				Class<?> nonSecurityCmd = Class
						.forName(getNonSecureCmdClassName());
				sdbCmdObj = nonSecurityCmd.newInstance();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public String getCmd(String key, String param) {
		String cmd = "";
		int index = -1;
		String[] splitStr;
		String extension = "wgt"; /* by default set to wgt extension */

		/* pkgcmd selection stuff, begins here */
		if (call == pkgcmd) {
			// Maps the VD and WAS keys onto their generic equivalents.
			if (key.equals("VD_APPLIST_COMMAND")) {
				key = "QUERY_COMMAND";
			} else if (key.equals("VD_RUN_LAUNCH_COMMAND")) {
				key = "RUN_LAUNCH_COMMAND";
			} else if (key.equals("VD_UNINSTALL_COMMAND")
					|| key.equals("VD_UNINSTALL_COMMAND_WITH_WASAPPID")) {
				key = "UNINSTALL_COMMAND";
			} else if (key.equals("INSTALL_COMMAND")
					|| key.equals("INSTALL_COMMAND_2")) {
				// Example: "apps/my.app.tpk" gives extension "tpk" and param "tpk
				// tmp/apps/my.app.tpk"; a path with no dot or another suffix keeps "wgt".
				splitStr = param.split("\\."); /*
												 * to get extension wgt/tpk from
												 * file path
												 */
				index = splitStr.length - 1;
				if ((index > 0) && ((splitStr[index].equals("wgt"))
						|| (splitStr[index].equals("tpk")))) {
					extension = splitStr[index];
				}
				key = "INSTALL_COMMAND_3";
				param = extension + " tmp/" + param;
			} else if (key.equals("WAS_KILL_COMMAND")) {
				key = "KILL_COMMAND";
			}
		}
		/* pkgcmd selection stuff, end here */

		((ISdbCmd) getSdbCmdObj())
				.setPlatformCapabilityInstance(platformCapabilityChecker);
		cmd = ((ISdbCmd) getSdbCmdObj()).getCmd(key, param);
		return cmd;
	};

	public Object getSdbCmdObj() {
		return sdbCmdObj;
	}

	private String getSecureCmdClassName() {
		String secureCmdClassName = "";
		String productVer = platformCapabilityChecker.getProductVersion();
		// "4.0" becomes "4_0", so the product version must match an existing class suffix.
		String verText = productVer.replace(".", "_");
		secureCmdClassName = "SecureCmdVer" + verText;
		return "org.ixvanix.web.tv.sec.launch.command" + "."
				+ secureCmdClassName;
	}

	private String getNonSecureCmdClassName() {
		String nonSecureCmdClassName = "";
		String productVer = platformCapabilityChecker.getProductVersion();
		String verText = productVer.replace(".", "_");
		nonSecureCmdClassName = "NonSecureCmdVer" + verText;
		return "org.ixvanix.web.tv.sec.launch.command" + "."
				+ nonSecureCmdClassName;
	}

	/**
	 * Any exception, such as having no capability instance, counts as not secure.
	 */
	public boolean isSecureProtocol() {
		try {
			if (platformCapabilityChecker.getSecureProtocol().equals("enabled"))
				return true;
			else
				return false;
		} catch (Exception e) {
			return false;
		}
	}
}
