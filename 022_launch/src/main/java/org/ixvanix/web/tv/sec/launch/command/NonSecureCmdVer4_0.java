/*
 * Drops the --timeout option from the app_launcher start and debug commands; all other commands
 * come from NonSecureCmdVer3_0.
 */
package org.ixvanix.web.tv.sec.launch.command;

public class NonSecureCmdVer4_0 extends NonSecureCmdVer3_0 {

	@Override
	public String getRUN_LAUNCH_CMD() {
		final StringBuilder sb = new StringBuilder();
		sb.append("/usr/bin/app_launcher");
		sb.append(" --start ");
		sb.append("%widgetID");
		return sb.toString();
	}

	/**
	 * Differs from the run command only by the trailing --web-debug flag.
	 */
	@Override
	public String getDEBUG_LAUNCH_CMD() {
		final StringBuilder sb = new StringBuilder();
		sb.append("/usr/bin/app_launcher");
		sb.append(" --start ");
		sb.append("%widgetID");
		sb.append(" ");
		sb.append("--web-debug");
		return sb.toString();
	}
}
