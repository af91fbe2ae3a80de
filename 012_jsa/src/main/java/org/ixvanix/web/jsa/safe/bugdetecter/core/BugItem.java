/*
 * Holds one analysis finding in public fields, which ProblemsReporter reads to place a marker.
 */
package org.ixvanix.web.jsa.safe.bugdetecter.core;

public class BugItem {
	public int bugLevel;
	public int bugCategory;
	public String message;
	public String filePath;
	public int lineNumber;

	public BugItem() {
	}
	
	public BugItem(int bugLevel, int bugCategory, String message, String filePath, int lineNumber) {
		this.bugLevel = bugLevel;
		this.bugCategory = bugCategory;
		this.message = message;
		this.filePath = filePath;
		this.lineNumber = lineNumber;
	}

	@Override
	public String toString() {
		return String.format("%s:%d: %s", filePath, lineNumber, message);
	}
}
