/*
 * Overrides inherited NonSecureCmdVer2_0 templates so app listing, uninstall and WAS kill call
 * /usr/bin/wascmd or /usr/bin/pkgcmd, leaving %widgetID or %packageID as literal tokens in each
 * returned string.
 */
package org.ixvanix.web.tv.sec.launch.command;

public class NonSecureCmdVer2_1 extends NonSecureCmdVer2_0{
		
	@Override
	public String getVD_APPLIST_CMD() {
		String cmd = "/usr/bin/wascmd" + " -l";
		return cmd;
	}
	
	@Override
	public String getUNINSTALL_CMD() {
		String cmd = "/usr/bin/pkgcmd" + " -u -n "
				+ "%packageID";
		return cmd;
	}	

	@Override
	public String getVD_UNINSTALL_CMD() {
		String cmd = "/usr/bin/wascmd" + " -u "
				+ "%widgetID";
		return cmd;
	}
	
	@Override
	public String getWAS_KILL_CMD() {
		String cmd = "/usr/bin/wascmd" + " -t "
				+ "%widgetID";
		return cmd;
	}
	
	/**
	 * The appended pieces form '/usr/bin/vconftool set -t string db/rwi/inspected_appid %widgetID
	 * -f -g 5000'; each piece carries its own spaces.
	 */
	@Override
	public String getSET_RWI_APP_ID_CMD() {
		StringBuilder sb = new StringBuilder();
		sb.append("/usr/bin/vconftool");
		sb.append(" set -t string db/rwi/inspected_appid ");
		sb.append("%widgetID");
		sb.append(" -f -g 5000");
		return sb.toString();
	}
}
