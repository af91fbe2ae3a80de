/*
 * Stand-in for the device bridge client's parsed log line (the bridge client is not served).
 */
package org.ixvanix.sdblib.dlog;

import org.ixvanix.sdblib.util.LogLevel;

public class DlogInfo {
	protected LogLevel logLevel;
	protected String tag;
	protected int pid;
	protected String command;

	public LogLevel getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	/** The message part of the log line. */
	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}
}
