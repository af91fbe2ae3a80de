/*
 * Stand-in for the device bridge client's device handle (the bridge client is not served).
 */
package org.ixvanix.sdblib;

import java.io.IOException;

import org.ixvanix.sdblib.exception.SdbCommandRejectedException;
import org.ixvanix.sdblib.exception.ShellCommandUnresponsiveException;
import org.ixvanix.sdblib.exception.TimeoutException;
import org.ixvanix.sdblib.receiver.IShellOutputReceiver;
import org.ixvanix.sdblib.service.FileEntry;
import org.ixvanix.sdblib.service.SyncService;

public interface IDevice {
	String getSerialNumber();

	String getDeviceName();

	/** @return the address the device is reached at */
	String getIp();

	/** @return the device's base port */
	int getBasePort();

	boolean isEmulator();

	PlatformCapability getPlatformCapability() throws TimeoutException, SdbCommandRejectedException, IOException;

	/** Runs a shell command and hands its output to the receiver until it ends. */
	void executeShellCommand(String command, IShellOutputReceiver receiver)
			throws TimeoutException, SdbCommandRejectedException, ShellCommandUnresponsiveException, IOException;

	/**
	 * Runs a shell command; a timeout of 0 waits for the end of the output (or until the receiver is
	 * cancelled), any other value is the time in seconds the device may stay silent.
	 */
	void executeShellCommand(String command, IShellOutputReceiver receiver, int timeout) throws IOException;

	/** As {@link #executeShellCommand(String, IShellOutputReceiver, int)}; the last argument is the shell to use. */
	void executeShellCommand(String command, IShellOutputReceiver receiver, int timeout, String shell) throws IOException;

	SyncService getSyncService() throws IOException;

	FileEntry getFileEntry(String path);

	/** Forwards a port of this machine to a port on the device. */
	void createForward(int localPort, int remotePort) throws IOException;

	void removeForward(int localPort, int remotePort) throws IOException;
}
