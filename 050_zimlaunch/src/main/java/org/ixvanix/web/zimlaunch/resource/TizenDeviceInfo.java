package org.ixvanix.web.zimlaunch.resource;

import org.ixvanix.sdblib.IDevice;

/**
 * The device of a launch and what the launch learns about it.
 */
public class TizenDeviceInfo {
	public static final int DEFAULT_TIMEOUT = 300;
	private final IDevice device;
	private int timeout = DEFAULT_TIMEOUT;
	private int remotePort;
	private int localPort;
	private String inspectorPath;

	public TizenDeviceInfo(IDevice device) {
		this.device = device;
	}

	public IDevice getDevice() {
		return device;
	}

	/** Seconds the device may take for one command. */
	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getRemotePort() {
		return remotePort;
	}

	public void setRemotePort(int remotePort) {
		this.remotePort = remotePort;
	}

	public int getLocalPort() {
		return localPort;
	}

	public void setLocalPort(int localPort) {
		this.localPort = localPort;
	}

	public String getInspectorPath() {
		return inspectorPath;
	}

	public void setInspectorPath(String inspectorPath) {
		this.inspectorPath = inspectorPath;
	}
}
