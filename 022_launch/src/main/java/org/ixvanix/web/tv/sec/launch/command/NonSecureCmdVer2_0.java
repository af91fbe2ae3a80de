/*
 * Overrides three commands from NonSecureCmdVer1_0 (DUID read, run launch with --verbose, log
 * filter) and inherits the rest, including getCmd, which reaches these overrides.
 */
package org.ixvanix.web.tv.sec.launch.command;

public class NonSecureCmdVer2_0 extends NonSecureCmdVer1_0 {

	public NonSecureCmdVer2_0() {
	}

	@Override
	public String getGET_DUID_CMD() {
		// Matches only the comss/hwduid entry instead of any duid key.
		return "/usr/bin/vconftool get -r db/ | /bin/sed -n 's?.*comss/hwduid,string,\\(.*\\)?\\1?p'";
	}
	
	@Override
	public String getRUN_LAUNCH_CMD() {
		return "/usr/bin/wrt-launcher --start %widgetID --verbose --timeout=%timeout";
	}
	
	@Override
	public String getDLOG_CMD(String vm_name) {
		// The tag filter gains ":*", so all priorities of ConsoleMessage are shown.
		return "/usr/bin/dlogutil -v " + vm_name	+ " " + "ConsoleMessage:*";
	}
}
