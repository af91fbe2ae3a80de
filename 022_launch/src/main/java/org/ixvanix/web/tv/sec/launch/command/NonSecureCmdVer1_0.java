/*
 * Base command table that returns fixed shell strings for sdb. getCmd dispatches each key to its
 * getter through an equals chain. Because it calls the overridable getters, a subclass that
 * overrides a single getter also changes what getCmd returns for that key.
 */
package org.ixvanix.web.tv.sec.launch.command;

import org.ixvanix.sdblib.PlatformCapability;

public class NonSecureCmdVer1_0 implements ISdbCmd {
	PlatformCapability platformCapabilityChecker;

	public NonSecureCmdVer1_0() {
	}

	public void setPlatformCapabilityInstance(PlatformCapability pi) {
		this.platformCapabilityChecker = pi;
	}
	
	public String getQUERY_CMD() {
		return  "/usr/bin/wrt-launcher -l";
	}

	public String getVD_APPLIST_CMD() {
		return "/usr/bin/wascmd -l";
	}
	
	/**
	 * %widgetID and %widgetPath are left for the caller to fill in.
	 */
	public String getINSTALL_CMD() {
		return "/usr/bin/wascmd -i %widgetID -p %widgetPath";
	}
	
	public String getINSTALL_CMD_2() {
		return  "/usr/bin/wascmd -i %widgetID -p %widgetPath" + ECHO_CMD;
	}
	
	/**
	 * split(" ")[0] keeps the text before the first space; a packagePath without a space becomes
	 * the type in full, and a null one throws NullPointerException.
	 */
	public String getINSTALL_CMD_3(String packagePath) {
		// packagePath is "<type> tmp/<file>" (SdbCmdSelector); %widgetPath is already the pushed
		// file, e.g. "wgt tmp/app.wgt" gives "... -t wgt -p %widgetPath -q -G".
		return "/usr/bin/pkgcmd -i -t " + packagePath.split(" ")[0] + " -p " + "%widgetPath" + " -q -G"; 
	}
	
	public String getVD_UNINSTALL_CMD() {
		return "/usr/bin/wascmd -u %widgetID";
	}
	
	/**
	 * wasAppID is concatenated as given; a null argument produces the text "null".
	 */
	public String getVD_UNINSTALL_CMD(String wasAppID) {
		return "/usr/bin/wascmd -u " + wasAppID;
	}
	
	public String getUNINSTALL_CMD() {
		return  "/usr/bin/pkgcmd -u -n %packageID";
	}
	
	/****************************************** 
	 *
	 * Launch command for emulator (WRT)
	 *
	 ******************************************/
	public String getRUN_LAUNCH_CMD() {
		return "/usr/bin/wrt-launcher --start %widgetID --timeout=%timeout"; 
	}
	
	public String getVD_RUN_LAUNCH_CMD() {
		return "/usr/bin/wascmd -r %widgetID";
	}
	
	public String getDEBUG_LAUNCH_CMD() {
		return "/usr/bin/wrt-launcher --start %widgetID --debug --timeout=%timeout"; 
	}
	
	public String getKILL_CMD() {
		return "/usr/bin/pkgcmd -k -n %packageID";		
	}
	
	/**
	 * Identical to getKILL_CMD apart from the exit-status echo.
	 */
	public String getKILL_CMD_2() {
		return  "/usr/bin/pkgcmd -k -n %packageID" + ECHO_CMD;
	}
	
	public String getWAS_KILL_CMD() {
		return "/usr/bin/wascmd -t %widgetID";
	}
	
	/**
	 * Ends at -n with no package argument, unlike the %packageID form in getKILL_CMD.
	 */
	public String getALL_KILL_COMMAND_FOR_DEBUG() {
		return "/usr/bin/pkgcmd -k -n";
	}
	
	/****************************************** 
	 *
	 * check command
	 *
	 ******************************************/
	public String getRUN_CHECK_CMD() {
		return "/usr/bin/pkgcmd -C -n %packageID";
	}
	
	public String getRUN_CHECK_CMD_1() {
		return "/usr/bin/pkgcmd -C -n %packageID" + ECHO_CMD;
	}
	
	public String getMK_DIR_CMD(String dirPath) {
		return "mkdir -p " + dirPath;
	}
	
	public String getMK_DIR_CMD_1(String dirPath) {
		return "mkdir -p " + dirPath + ECHO_CMD;
	}
	
	/**
	 * In this class it gives exactly the getMK_DIR_CMD_1 string, echo included.
	 */
	public String getMK_DIR_CMD_2(String dirPath) {
		return getMK_DIR_CMD_1(dirPath);
	}
	
	public String getCH_SMACK_CMD() {
		return "chsmack -a 'User'";
	}

	/**
	 * With -f, rm reports no error for a missing file, so the exit status is 0 even when nothing
	 * was removed.
	 */
	public String getRM_FILE_CMD(String filePath) {
		return "rm -f " + filePath;
	}
	
	public String getWRT_CHECK_CMD_2() {
		return "ls /usr/bin/wrt-launcher" + ECHO_CMD;
	}
	
	public String getPS_INFO_CMD() {
		return "ps -ef";
	}

	public String getDLOG_CMD(String vm_name) {
		return  "/usr/bin/dlogutil -v " + vm_name + " " + "ConsoleMessage";
	}
	
	public String getServiceDLOG_CMD() {
		return "";
	}
	
	public String getLIST_CMD() {
		// %s is a format slot rather than a %name placeholder. stderr goes to /dev/null, so a
		// missing path produces empty output rather than an error message.
		return "ls -lF %s --time-style=long-iso 2> /dev/null";
	}
	
	public String getGET_VM_NAME_CMD() {
		// Prints a count, not a name: the number of /proc/cmdline lines containing vm_name,
		// normally "0" or "1".
		return "cat /proc/cmdline | grep 'vm_name' | wc -l";
	}
	
	public String getGET_DUID_CMD() {
		// sed -n with the p flag prints only the text captured after "duid,string," on matching
		// lines.
		return "vconftool get -r db/ | sed -n 's/.*duid,string,\\(.*\\)/\\1/p'";
	}
	
	public String getUNAME_CMD() {
		return "uname -m";
	}

	public String getGET_APP_INST_PATH_CMD() {
		return "/usr/bin/pkgcmd -a";
	}
	
	/**
	 * These % codes belong to date's format string and are not launch placeholders.
	 */
	public String getGET_DATE_CMD() {
		return "date +\"%Y-%m-%d %H:%M:%S\"";
	}
	
	public String getCLOCK_GETTIME_CMD() {
		// /proc/uptime gives seconds since boot and idle seconds.
		return "cat /proc/uptime";
	}
	
	public String getSET_RWI_APP_ID_CMD() {
		return "";
	}
	
	/**
	 * Dispatches with cmdKey.equals, so a null key throws NullPointerException. The param is used
	 * only by the INSTALL_CMD_3, VD_UNINSTALL_CMD_WITH_WASAPPID, MK_DIR, RM_FILE and DLOG keys.
	 * For example, getCmd(MK_DIR_CMD_1, "/tmp/a") returns "mkdir -p /tmp/a;echo $?".
	 */
	public String getCmd(String cmdKey, String param) {
		String cmd = "";
		if(cmdKey.equals(ISdbCmd.QUERY_CMD)) {
			cmd = getQUERY_CMD();
		} else if (cmdKey.equals(ISdbCmd.VD_APPLIST_CMD)) {
			cmd = getVD_APPLIST_CMD();
		} else if(cmdKey.equals(ISdbCmd.INSTALL_CMD)) {
			cmd = getINSTALL_CMD();
		} else if(cmdKey.equals(ISdbCmd.INSTALL_CMD_2)) {
			cmd = getINSTALL_CMD_2();
		}  else if(cmdKey.equals(ISdbCmd.INSTALL_CMD_3)) {
			cmd = getINSTALL_CMD_3(param);
		} else if (cmdKey.equals(ISdbCmd.UNINSTALL_CMD)) {
			cmd = getUNINSTALL_CMD();
		} else if (cmdKey.equals(ISdbCmd.VD_UNINSTALL_CMD)) {
			cmd = getVD_UNINSTALL_CMD();
		} else if (cmdKey.equals(ISdbCmd.VD_UNINSTALL_CMD_WITH_WASAPPID)) {
			cmd = getVD_UNINSTALL_CMD(param);
		} else if (cmdKey.equals(ISdbCmd.RUN_LAUNCH_CMD)) {
			cmd = getRUN_LAUNCH_CMD();
		} else if (cmdKey.equals(ISdbCmd.VD_RUN_LAUNCH_CMD)) {
			cmd = getVD_RUN_LAUNCH_CMD();
		} else if (cmdKey.equals(ISdbCmd.DEBUG_LAUNCH_CMD)) {
			cmd = getDEBUG_LAUNCH_CMD();
		} else if (cmdKey.equals(ISdbCmd.KILL_CMD)) {
			cmd = getKILL_CMD();
		} else if (cmdKey.equals(ISdbCmd.KILL_CMD_2)) {
			cmd = getKILL_CMD_2();
		} else if (cmdKey.equals(ISdbCmd.WAS_KILL_CMD)) {
			cmd = getWAS_KILL_CMD();
		} else if (cmdKey.equals(ISdbCmd.ALL_KILL_COMMAND_FOR_DEBUG	)) {
			cmd = getALL_KILL_COMMAND_FOR_DEBUG();
		} else if (cmdKey.equals(ISdbCmd.RUN_CHECK_CMD)) {
			cmd = getRUN_CHECK_CMD();
		} else if (cmdKey.equals(ISdbCmd.RUN_CHECK_CMD_1)) {
			cmd = getRUN_CHECK_CMD_1();
		} else if (cmdKey.equals(ISdbCmd.MK_DIR_CMD)) {
			cmd = getMK_DIR_CMD(param);
		} else if (cmdKey.equals(ISdbCmd.MK_DIR_CMD_1)) {
			cmd = getMK_DIR_CMD_1(param);
		} else if (cmdKey.equals(ISdbCmd.MK_DIR_CMD_2)) {
			cmd = getMK_DIR_CMD_2(param);
		} else if (cmdKey.equals(ISdbCmd.CH_SMACK_CMD)) {
			cmd = getCH_SMACK_CMD();
		} else if (cmdKey.equals(ISdbCmd.RM_FILE_CMD)) {
			cmd = getRM_FILE_CMD(param);
		} else if (cmdKey.equals(ISdbCmd.WRT_CHECK_CMD_2)) {
			cmd = getWRT_CHECK_CMD_2();
		} else if (cmdKey.equals(ISdbCmd.PS_INFO_CMD)) {
			cmd = getPS_INFO_CMD();
		} else if (cmdKey.equals(ISdbCmd.DLOG_CMD)) {
			cmd = getDLOG_CMD(param);
		} else if (cmdKey.equals(ISdbCmd.LIST_CMD)) {
			cmd = getLIST_CMD();
		} else if (cmdKey.equals(ISdbCmd.GET_VM_NAME_CMD)) {
			cmd = getGET_VM_NAME_CMD();
		} else if (cmdKey.equals(ISdbCmd.GET_DUID_CMD)) {
			cmd = getGET_DUID_CMD();
		} else if (cmdKey.equals(ISdbCmd.UNAME_CMD)) {
			cmd = getUNAME_CMD();
		} else if (cmdKey.equals(ISdbCmd.GET_APP_INST_PATH_CMD)) {
			cmd = getGET_APP_INST_PATH_CMD();
		} else if (cmdKey.equals(ISdbCmd.GET_DATE_CMD)) {
			cmd = getGET_DATE_CMD();
		} else if (cmdKey.equals(ISdbCmd.CLOCK_GETTIME_CMD)) {
			cmd = getCLOCK_GETTIME_CMD();
		} else if (cmdKey.equals(ISdbCmd.SET_RWI_APP_ID_CMD)) {
			cmd = getSET_RWI_APP_ID_CMD();
		} else if (cmdKey.equals(ISdbCmd.SERVICE_DLOG_CMD)) {
			cmd = getServiceDLOG_CMD();
		}
		
		return cmd;
	}
}
