/*
 * Removes the %timeout token from the secure execute and debug commands; the rest comes from
 * SecureCmdVer3_0.
 */
package org.ixvanix.web.tv.sec.launch.command;

public class SecureCmdVer4_0 extends SecureCmdVer3_0{

	@Override
	public String getRUN_LAUNCH_CMD() {
		final StringBuilder sb = new StringBuilder();
		sb.append("0 execute %widgetID");
		return sb.toString();
	}
	
	@Override
	public String getDEBUG_LAUNCH_CMD() {
		final StringBuilder sb = new StringBuilder();
		sb.append("0 debug %widgetID");
		return sb.toString();
	}	
}
