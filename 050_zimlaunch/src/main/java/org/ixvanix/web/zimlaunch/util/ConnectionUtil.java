/*
 * Shared lookup of the device that the connection plugin currently has selected; it throws instead
 * of returning null when no device is selected.
 */
package org.ixvanix.web.zimlaunch.util;

import org.ixvanix.common.connection.ConnectionPlugin;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.web.zimlaunch.exception.NoConnectedDeviceException;

/**
 * Finds the device a launch or a device menu item works on.
 */
public class ConnectionUtil {
	/**
	 * One shared instance; it holds no state, so every caller sees the same lookup.
	 */
	private static final ConnectionUtil instance = new ConnectionUtil();

	public static ConnectionUtil getInstance() {
		return instance;
	}

	/**
	 * The answer is read fresh on each call, so it follows changes in the device selection.
	 */
	public IDevice getSelectedDevice() throws NoConnectedDeviceException {
		IDevice device = ConnectionPlugin.getDefault().getCurrentDevice();
		if (device == null) {
			throw new NoConnectedDeviceException(Messages.NO_CONNECTED_DEVICE);
		}
		return device;
	}
}
