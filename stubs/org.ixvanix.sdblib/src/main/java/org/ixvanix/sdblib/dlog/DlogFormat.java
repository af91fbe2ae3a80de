/*
 * Stand-in for the device bridge client's log formats (the bridge client is not served).
 */
package org.ixvanix.sdblib.dlog;

public enum DlogFormat {
	BRIEF("brief"), TIME("time");

	private final String option;

	DlogFormat(String option) {
		this.option = option;
	}

	/** The value of the log tool's -v option. */
	public String getOption() {
		return option;
	}
}
