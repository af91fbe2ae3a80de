/*
 * Stand-in for the device manager's extension API (the device manager, a host program, is not
 * served): an entry of a device's context menu, for devices of one profile type.
 */
package org.ixvanix.device.manager.extension;

import org.ixvanix.sdblib.IDevice;

public interface IDeviceContextMenu {
	/** @return the menu entry's text */
	String getLabel();

	/** @return the profile type of the devices the entry is shown for */
	DeviceProfileType getDeviceProfileType();

	/** Runs the entry on the device whose context menu was used. */
	void run(IDevice device);
}
