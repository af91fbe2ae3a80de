/*
 * Stand-in for the device bridge client's process table row (the bridge client is not served).
 */
package org.ixvanix.sdblib.receiver;

import java.util.Map;

public class PsInfo {
	private final Map<String, String> columns;

	PsInfo(Map<String, String> columns) {
		this.columns = columns;
	}

	/** The value under a column header of the process table, e.g. "PID". */
	public String get(String column) {
		return columns.get(column);
	}
}
