/*
 * Changes run launch to execute_log and log display to showlog_level, and gives the VD run a
 * was_execute form without a timeout token.
 */
package org.ixvanix.web.tv.sec.launch.command;

public class SecureCmdVer2_0 extends SecureCmdVer1_0 {

	@Override
	public String getRUN_LAUNCH_CMD() {
		return "0 execute_log %widgetID %timeout";
	}
	
	@Override
	public String getDLOG_CMD(String param) {
		return "0 showlog_level " + param;
	}
	
	@Override
	public String getVD_RUN_LAUNCH_CMD() {
		final StringBuilder sb = new StringBuilder();
		sb.append("0 was_execute %widgetID");
		return sb.toString();
	}
}
