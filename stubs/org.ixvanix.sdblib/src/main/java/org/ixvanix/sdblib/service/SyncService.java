/*
 * Stand-in for the device bridge client's file transfer service (the bridge client is not served).
 */
package org.ixvanix.sdblib.service;

import java.io.File;
import java.io.IOException;

import org.ixvanix.sdblib.Device;

public class SyncService {
	private final Device device;

	public SyncService(Device device) {
		this.device = device;
	}

	/** Copies local files into a folder of the device; true when all arrived. */
	public boolean push(File[] files, FileEntry remoteDir) throws IOException {
		for (File file : files) {
			if (!device.push(file, remoteDir.getFullPath() + "/" + file.getName())) {
				return false;
			}
		}
		return true;
	}

	/** As {@link #push(File[], FileEntry)}; the bridge's transfer is not timed here. */
	public SyncResult push(File[] files, FileEntry remoteDir, ISyncProgressMonitor monitor, int timeout)
			throws IOException {
		return new SyncResult(push(files, remoteDir));
	}
}
