/*
 * Stand-in for the device bridge client's transfer result (the bridge client is not served).
 */
package org.ixvanix.sdblib.service;

public class SyncResult {
	private final boolean ok;

	public SyncResult(boolean ok) {
		this.ok = ok;
	}

	public boolean isOk() {
		return ok;
	}
}
