/*
 * Gives app listing, uninstall, WAS kill and RWI app-id setting their own commands instead of the
 * SecureCmdVer1_0 delegations and empty value.
 */
package org.ixvanix.web.tv.sec.launch.command;

public class SecureCmdVer2_1 extends SecureCmdVer2_0{
	
	@Override
	public String getVD_APPLIST_CMD() {
		final StringBuilder sb = new StringBuilder();
		sb.append("0 vd_applist");
		return sb.toString();
	}
	
	/**
	 * No longer routes through getVD_UNINSTALL_CMD, so UNINSTALL_COMMAND now targets %packageID
	 * rather than %widgetID.
	 */
	@Override
	public String getUNINSTALL_CMD() {
		return "0 appuninstall %packageID";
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
	public String getWAS_KILL_CMD() {
		final StringBuilder sb = new StringBuilder();
		sb.append("0 was_kill %widgetID");
		return sb.toString();
	}	
	
	@Override
	public String getSET_RWI_APP_ID_CMD() {
		StringBuilder sb = new StringBuilder();
		sb.append("0 setRWIAppID ");
		sb.append("%widgetID");
		return sb.toString();
	}
}
