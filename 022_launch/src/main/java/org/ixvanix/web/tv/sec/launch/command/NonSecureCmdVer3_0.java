/*
 * Moves query, run, debug and launcher-check commands to /usr/bin/app_launcher and the RWI app-id
 * setting to buxton2ctl; everything else is inherited from NonSecureCmdVer2_1.
 */
package org.ixvanix.web.tv.sec.launch.command;

public class NonSecureCmdVer3_0 extends NonSecureCmdVer2_1{

	@Override
	public String getQUERY_CMD() {
		String cmd = "/usr/bin/app_launcher" + " -l";
		return cmd;
	}
	
	/**
	 * The result is '/usr/bin/app_launcher --start %widgetID --timeout=%timeout'.
	 */
	@Override
	public String getRUN_LAUNCH_CMD() {
		final StringBuilder sb = new StringBuilder();
		sb.append("/usr/bin/app_launcher");
		sb.append(" --start ");
		sb.append("%widgetID");
		sb.append(" --timeout=");
		sb.append("%timeout");
		return sb.toString();
	}
	
	@Override
	public String getDEBUG_LAUNCH_CMD() {
		final StringBuilder sb = new StringBuilder();
		sb.append("/usr/bin/app_launcher");
		sb.append(" --start ");
		sb.append("%widgetID");
		sb.append(" --web-debug ");
		sb.append("--timeout=");
		sb.append("%timeout");
		return sb.toString();
	}
	
	/**
	 * ls exits 0 when the launcher binary exists and nonzero otherwise, and echo $? prints that
	 * status as the last output.
	 */
	@Override
	public String getWRT_CHECK_CMD_2() {		
		return "ls " + "/usr/bin/app_launcher" + ";" + "echo $?";
	}
	
	@Override
	public String getSET_RWI_APP_ID_CMD() {
		StringBuilder sb = new StringBuilder();
		sb.append("/usr/bin/buxton2ctl");
		sb.append(" set-string system db/rwi/inspected_appid ");
		sb.append("%widgetID");
		return sb.toString();
	}	
}
