/*
 * Declares how device shell commands are obtained: each *_CMD constant is a key, and getCmd maps a
 * key and an optional parameter to the matching command string. In the shown implementations,
 * strings keep placeholders such as %widgetID, %widgetPath, %packageID and %timeout, which the
 * callers replace. Variants that append ECHO_CMD make the shell also print the exit status, so
 * success or failure can be read from the output. Implementations receive the device's
 * PlatformCapability through setPlatformCapabilityInstance.
 */
package org.ixvanix.web.tv.sec.launch.command;

import org.ixvanix.sdblib.PlatformCapability;

public interface ISdbCmd {
	/**
	 * The key values differ from the command text; they are only matched by getCmd.
	 */
	public final String QUERY_CMD = "QUERY_COMMAND";
	public final String VD_APPLIST_CMD = "VD_APPLIST_COMMAND";
	
	public final String INSTALL_CMD = "INSTALL_COMMAND";
	public final String INSTALL_CMD_2 = "INSTALL_COMMAND_2";
	public final String INSTALL_CMD_3 = "INSTALL_COMMAND_3";
	public final String UNINSTALL_CMD = "UNINSTALL_COMMAND";
	public final String VD_UNINSTALL_CMD = "VD_UNINSTALL_COMMAND";
	public final String VD_UNINSTALL_CMD_WITH_WASAPPID = "VD_UNINSTALL_COMMAND_WITH_WASAPPID";
	
	public final String RUN_LAUNCH_CMD = "RUN_LAUNCH_COMMAND";
	public final String VD_RUN_LAUNCH_CMD = "VD_RUN_LAUNCH_COMMAND";
	public final String DEBUG_LAUNCH_CMD = "DEBUG_LAUNCH_COMMAND";
	public final String KILL_CMD = "KILL_COMMAND";
	public final String KILL_CMD_2 = "KILL_COMMAND_2";
	public final String WAS_KILL_CMD = "WAS_KILL_COMMAND";
	public final String ALL_KILL_COMMAND_FOR_DEBUG= "ALL_KILL_COMMAND_FOR_DEBUG";
	
	public final String RUN_CHECK_CMD = "RUN_CHECK_COMMAND";
	public final String RUN_CHECK_CMD_1 = "RUN_CHECK_COMMAND_1";
	public final String MK_DIR_CMD = "MK_DIR_COMMAND";
	public final String MK_DIR_CMD_1 = "MK_DIR_COMMAND_1";
	public final String MK_DIR_CMD_2 = "MK_DIR_COMMAND_2";
	public final String CH_SMACK_CMD = "CH_SMACK_COMMAND"; 
	public final String RM_FILE_CMD = "RM_FILE_COMMAND";
	public final String WRT_CHECK_CMD_2 = "WRT_CHECK_COMMAND_2";
	
	public final String PS_INFO_CMD = "PS_INFO_COMMAND";
	public final String DLOG_CMD = "DLOG_COMMAND";
	public final String SERVICE_DLOG_CMD = "SERVICE_DLOG_COMMAND";
	
	public final String LIST_CMD = "LIST_COMMAND";
	public final String GET_VM_NAME_CMD = "GET_VM_NAME_COMMAND";
	public final String GET_DUID_CMD = "GET_DUID_COMMAND";
	public final String UNAME_CMD = "UNAME_COMMAND";

	public final String GET_APP_INST_PATH_CMD = "GET_APP_INST_PATH_COMMAND";
	
	public final String GET_DATE_CMD = "GET_DATE_COMMAND";
	public final String CLOCK_GETTIME_CMD = "CLOCK_GETTIME_COMMAND";
	public final String SET_RWI_APP_ID_CMD = "SET_RWI_APP_ID_COMMAND";
	
	/**
	 * Appended after ";" so the shell prints the previous command's exit status, which is 0 on
	 * success.
	 */
	public final String ECHO_CMD = ";echo $?";
	
	
	/**
	 * NonSecureCmdVer1_0 only stores the given instance in a field.
	 */
	public void setPlatformCapabilityInstance(
			PlatformCapability platformCapabilityChecker);
	/*
	 query 명령어(wrt-launcher -l) 얻기 
	*/
	public String getQUERY_CMD();
	 
	/*
	 vd application list 얻기 (wascmd -l) 
	 */
	public String getVD_APPLIST_CMD();
	
	/*
	 install 명령어(wascmd -i) 얻기 
	*/
	public String getINSTALL_CMD();
	// ECHO_CMD 추가된 명령어
	public String getINSTALL_CMD_2();

	/*
	pkgcmd -i -t wgt -p [INSTALL_DIRECTORY] -q -G 
	*/
	public String getINSTALL_CMD_3(String packagePath); 
	
	/*
	 uninstall 명령어(wascmd -u, pkgcmd -u) 얻기 
	*/
	public String getVD_UNINSTALL_CMD();
	/**
	 * Overload that takes the WAS app ID directly instead of leaving %widgetID. getCmd uses it for
	 * the VD_UNINSTALL_CMD_WITH_WASAPPID key.
	 */
	public String getVD_UNINSTALL_CMD(String param);
	public String getUNINSTALL_CMD();
	
	/****************************************** 
	 *
	 * Launch command for emulator (WRT)
	 *
	 ******************************************/
	
	/*
	 run 명령어
	 
	 wrt-launcher --start %widgetID --timeout=%timeout
	*/
	public String getRUN_LAUNCH_CMD();
	
	/*
	 run 명령어(wascmd -r)
	*/
	public String getVD_RUN_LAUNCH_CMD();
	
	/*
	 debug 명령어
	 
	 wrt-launcher --start %widgetID --debug --timeout=%timeout
	*/
	public String getDEBUG_LAUNCH_CMD();
	
	public String getKILL_CMD();
	
	// 실패시 return 값을 sdb cmd로 받음. - echo cmd 사용
	public String getKILL_CMD_2();
	
	public String getWAS_KILL_CMD();
	
	public String getALL_KILL_COMMAND_FOR_DEBUG();
	
	/****************************************** 
	 *
	 * check command
	 *
	 ******************************************/
	public String getRUN_CHECK_CMD();
	
	/*
		echo 포함하여 pkgcmd -C 명령어 실행이 성공/실패 여부를 받아오기 위해 존재
	 */
	public String getRUN_CHECK_CMD_1();

	/**
	 * In NonSecureCmdVer1_0 the path is appended unquoted, so a path with spaces splits into
	 * several arguments.
	 */
	public String getMK_DIR_CMD(String dirPath);
	
	public String getMK_DIR_CMD_1(String dirPath);
	public String getMK_DIR_CMD_2(String dirPath);

	public String getCH_SMACK_CMD();

	public String getRM_FILE_CMD(String filePath);
	
	public String getWRT_CHECK_CMD_2();
	
	public String getPS_INFO_CMD();

	/**
	 * The argument is placed after dlogutil -v in the shown implementations.
	 */
	public String getDLOG_CMD(String type);
	
	public String getLIST_CMD();
	
	public String getGET_VM_NAME_CMD();
	
	public String getGET_DUID_CMD();
	
	public String getUNAME_CMD();

	public String getGET_APP_INST_PATH_CMD();
	
	public String getGET_DATE_CMD();
	
	public String getCLOCK_GETTIME_CMD();
	
	public String getSET_RWI_APP_ID_CMD();

	public String getServiceDLOG_CMD();
	/**
	 * In NonSecureCmdVer1_0 an unknown key yields an empty string, and the param is ignored by
	 * keys that need none.
	 */
	public String getCmd(String cmdKey, String param);
}
