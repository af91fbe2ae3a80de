/*
 * Defines the baseline secure-protocol command strings, each a short line such as '0 execute
 * %widgetID %timeout' that keeps %widgetID, %packageID or %timeout as literal tokens, plus getCmd,
 * which maps a key name to the matching getter. Each later SecureCmdVer class extends this one
 * directly or indirectly, and because getCmd calls the getters virtually, a subclass changes a
 * command just by overriding its getter. SdbCmdSelector builds the versioned class by name through
 * its no-argument constructor, then calls setPlatformCapabilityInstance before each getCmd.
 */
package org.ixvanix.web.tv.sec.launch.command;

import org.ixvanix.sdblib.PlatformCapability;

public class SecureCmdVer1_0 implements ISdbCmd {

	/**
	 * Set by setPlatformCapabilityInstance; package-private, so subclasses in this package can
	 * read it.
	 */
	PlatformCapability platformCapabilityChecker;

	@Override
	public void setPlatformCapabilityInstance(
			PlatformCapability platformCapability) {
		platformCapabilityChecker = platformCapability;
	}

	@Override
	public String getQUERY_CMD() {
		return "0 applist";
	}

	/**
	 * Delegates to getQUERY_CMD, so overriding only the query command also changes this one;
	 * SecureCmdVer2_1 overrides this getter directly instead.
	 */
	@Override
	public String getVD_APPLIST_CMD() {
		return getQUERY_CMD();
	}

	@Override
	public String getINSTALL_CMD() {
		return "0 vd_appinstall %widgetID %widgetPath";
	}

	/**
	 * Same text as getINSTALL_CMD, but overriding one does not change the other.
	 */
	@Override
	public String getINSTALL_CMD_2() {
		return "0 vd_appinstall %widgetID %widgetPath";
	}
	
	/**
	 * param is appended after a single space without checks; SdbCmdSelector's pkgcmd path passes
	 * e.g. 'wgt tmp/app.wgt', giving '0 appinstall wgt tmp/app.wgt', and a null param becomes the
	 * text 'null'.
	 */
	@Override
	public String getINSTALL_CMD_3(String param) {
		return "0 appinstall " + param;
	}

	/**
	 * Routes through getVD_UNINSTALL_CMD(), so both uninstall keys give '0 vd_appuninstall
	 * %widgetID' here until a subclass overrides one.
	 */
	@Override
	public String getUNINSTALL_CMD() {
		return getVD_UNINSTALL_CMD();
	}

	@Override
	public String getVD_UNINSTALL_CMD() {
		return "0 vd_appuninstall %widgetID";
	}

	@Override
	public String getVD_UNINSTALL_CMD(String param) {
		return "0 vd_appuninstall " + param;
	}

	@Override
	public String getRUN_LAUNCH_CMD() {
		return "0 execute %widgetID %timeout";
	}

	@Override
	public String getVD_RUN_LAUNCH_CMD() {
		return "0 execute %widgetID %timeout";
	}
	
	@Override
	public String getDEBUG_LAUNCH_CMD() {
		return "0 debug %widgetID %timeout";
	}

	@Override
	public String getKILL_CMD() {
		return "0 kill %packageID";
	}

	@Override
	public String getKILL_CMD_2() {
		return getKILL_CMD();
	}
	
	/**
	 * Falls back to the %packageID kill here; SecureCmdVer2_1 replaces it with a was_kill on
	 * %widgetID.
	 */
	@Override
	public String getWAS_KILL_CMD() {
		return getKILL_CMD();
	}
	
	@Override
	public String getALL_KILL_COMMAND_FOR_DEBUG() {
		return "0 kill";
	}

	@Override
	public String getRUN_CHECK_CMD() {
		return "0 runcheck %packageID";
	}

	/**
	 * Differs from getRUN_CHECK_CMD only in the leading token.
	 */
	@Override
	public String getRUN_CHECK_CMD_1() {
		return "1 runcheck %packageID";
	}

	@Override
	public String getMK_DIR_CMD(String param) {
		return "0 mkdir " + param;
	}

	@Override
	public String getMK_DIR_CMD_1(String param) {
		return "1 mkdir " + param;
	}

	/**
	 * Chains to getMK_DIR_CMD_1, so getCmd("MK_DIR_COMMAND_2", "/tmp/x") yields '1 mkdir /tmp/x',
	 * and overriding getMK_DIR_CMD_1 changes both keys.
	 */
	@Override
	public String getMK_DIR_CMD_2(String param) {
		return getMK_DIR_CMD_1(param);
	}	

	@Override
	public String getCH_SMACK_CMD() {
		return "0 chsmack";
	}

	@Override
	public String getRM_FILE_CMD(String param) {
		return "0 rmfile " + param;
	}

	@Override
	public String getWRT_CHECK_CMD_2() {
		return "1 launchercheck";
	}

	@Override
	public String getPS_INFO_CMD() {
		return "0 psinfo";
	}

	@Override
	public String getDLOG_CMD(String param) {
		return "0 showlog " + param;
	}
	
	@Override
	public String getLIST_CMD() {
		return "0 list";
	}

	@Override
	public String getGET_VM_NAME_CMD() {
		return "0 getvmname";
	}

	@Override
	public String getGET_DUID_CMD() {
		return "0 getduid";
	}

	@Override
	public String getUNAME_CMD() {
		return "0 uname";
	}

	@Override
	public String getGET_APP_INST_PATH_CMD() {
		return "0 getappinstallpath";
	}
	
	@Override
	public String getGET_DATE_CMD() {
		return "0 getdate";
	}

	@Override
	public String getCLOCK_GETTIME_CMD() {
		return "0 clock_gettime";
	}

	@Override
	public String getSET_RWI_APP_ID_CMD() {
		return "";
	}
	
	@Override
	public String getServiceDLOG_CMD() {
		return "0 showlog_service";
	}

	/**
	 * Compares key with each known name in turn using case-sensitive equals and returns the first
	 * match's getter result; an unmatched key falls through to the initial empty value, and a null
	 * key throws NullPointerException. param is used only by the INSTALL_COMMAND_3,
	 * VD_UNINSTALL_COMMAND_WITH_WASAPPID, MK_DIR_COMMAND, RM_FILE_COMMAND and DLOG_COMMAND
	 * branches.
	 */
	@Override
	public String getCmd(String key, String param) {
		String cmd = "";

		if (key.equals("QUERY_COMMAND")) {
			cmd = getQUERY_CMD();
		} else if (key.equals("VD_APPLIST_COMMAND")) {
			cmd = getVD_APPLIST_CMD();
		} else if (key.equals("INSTALL_COMMAND")) {
			cmd = getINSTALL_CMD();
		} else if (key.equals("INSTALL_COMMAND_2")) {
			cmd = getINSTALL_CMD_2();
		} else if (key.equals("INSTALL_COMMAND_3")) {
			cmd = getINSTALL_CMD_3(param);
		} else if (key.equals("UNINSTALL_COMMAND")) {
			cmd = getUNINSTALL_CMD();
		} else if (key.equals("VD_UNINSTALL_COMMAND")) {
			cmd = getVD_UNINSTALL_CMD();
		} else if (key.equals("VD_UNINSTALL_COMMAND_WITH_WASAPPID")) {
			// This overload lets the caller supply the uninstall target in place of the %widgetID
			// token.
			cmd = getVD_UNINSTALL_CMD(param);
		} else if (key.equals("RUN_LAUNCH_COMMAND")) {
			cmd = getRUN_LAUNCH_CMD();
		} else if (key.equals("VD_RUN_LAUNCH_COMMAND")) {
			cmd = getVD_RUN_LAUNCH_CMD();
		} else if (key.equals("DEBUG_LAUNCH_COMMAND")) {
			cmd = getDEBUG_LAUNCH_CMD();
		} else if (key.equals("KILL_COMMAND")) {
			cmd = getKILL_CMD();
		} else if (key.equals("KILL_COMMAND_2")) {
			cmd = getKILL_CMD_2();
		} else if (key.equals("WAS_KILL_COMMAND")) {
			cmd = getWAS_KILL_CMD();
		} else if (key.equals("ALL_KILL_COMMAND_FOR_DEBUG")) {
			cmd = getALL_KILL_COMMAND_FOR_DEBUG();
		} else if (key.equals("RUN_CHECK_COMMAND")) {
			cmd = getRUN_CHECK_CMD();
		} else if (key.equals("RUN_CHECK_COMMAND_1")) {
			cmd = getRUN_CHECK_CMD_1();
		} else if (key.equals("MK_DIR_COMMAND")) {
			cmd = getMK_DIR_CMD(param);
		} else if (key.equals("MK_DIR_COMMAND_1")) {
			cmd = getMK_DIR_CMD_1(param);
		} else if (key.equals("MK_DIR_COMMAND_2")) {
			cmd = getMK_DIR_CMD_2(param);
		} else if (key.equals("CH_SMACK_COMMAND")) {
			cmd = getCH_SMACK_CMD();
		} else if (key.equals("RM_FILE_COMMAND")) {
			cmd = getRM_FILE_CMD(param);
		} else if (key.equals("WRT_CHECK_COMMAND_2")) {
			cmd = getWRT_CHECK_CMD_2();
		} else if (key.equals("PS_INFO_COMMAND")) {
			cmd = getPS_INFO_CMD();
		} else if (key.equals("DLOG_COMMAND")) {
			cmd = getDLOG_CMD(param);
		} else if (key.equals("LIST_COMMAND")) {
			cmd = getLIST_CMD();
		} else if (key.equals("GET_VM_NAME_COMMAND")) {
			cmd = getGET_VM_NAME_CMD();
		} else if (key.equals("GET_DUID_COMMAND")) {
			cmd = getGET_DUID_CMD();
		} else if (key.equals("UNAME_COMMAND")) {
			cmd = getUNAME_CMD();
		} else if (key.equals("GET_APP_INST_PATH_COMMAND")) {
			cmd = getGET_APP_INST_PATH_CMD();
		} else if (key.equals("GET_DATE_COMMAND")) {
			cmd = getGET_DATE_CMD();
		} else if (key.equals("CLOCK_GETTIME_COMMAND")) {
			cmd = getCLOCK_GETTIME_CMD();
		} else if (key.equals("SET_RWI_APP_ID_COMMAND")) {
			cmd = getSET_RWI_APP_ID_CMD();
		} else if (key.equals("SERVICE_DLOG_COMMAND")) {
			cmd = getServiceDLOG_CMD();
		}

		return cmd;
	}
}
