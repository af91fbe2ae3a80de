/*
 * Stand-in for the device bridge client's remote file entry (the bridge client is not served).
 */
package org.ixvanix.sdblib.service;

import org.ixvanix.sdblib.IDevice;

public class FileEntry {
	private final IDevice device;
	private final String fullPath;

	public FileEntry(IDevice device, String fullPath) {
		this.device = device;
		this.fullPath = fullPath;
	}

	public IDevice getDevice() {
		return device;
	}

	public String getFullPath() {
		return fullPath;
	}
}
