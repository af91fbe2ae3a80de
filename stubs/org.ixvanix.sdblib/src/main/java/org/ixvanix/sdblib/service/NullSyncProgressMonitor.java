/*
 * Stand-in for the device bridge client's progress monitor that reports nothing (the bridge client is not served).
 */
package org.ixvanix.sdblib.service;

public class NullSyncProgressMonitor implements ISyncProgressMonitor {
	private static final NullSyncProgressMonitor INSTANCE = new NullSyncProgressMonitor();

	public static NullSyncProgressMonitor getInstance() {
		return INSTANCE;
	}
}
