package org.ixvanix.web.zimlaunch.util.jsconsole;

import org.ixvanix.sdblib.dlog.DlogInfo;

/**
 * One JS console message: its text and the script line it came from.
 */
public class JsLogInfo {
	public String msg;
	public String sourceName;
	public String line;
	private final DlogInfo dlogInfo;

	public JsLogInfo(DlogInfo dlogInfo) {
		this.dlogInfo = dlogInfo;
	}

	public DlogInfo getDlogInfo() {
		return dlogInfo;
	}

	/**
	 * The console line: the message, followed by "(source:line)" when the source is known.
	 */
	@Override
	public String toString() {
		if (sourceName == null || sourceName.isEmpty()) {
			return msg;
		}
		return msg + " (" + sourceName + ":" + line + ")";
	}
}
