/*
 * Stand-in for the device manager (a host program that is not served), its context-menu part
 * only: it takes the connected device from the device bridge and runs each context-menu entry
 * named on the command line (IDeviceContextMenu classes) whose profile type is the device's.
 *   java -cp <jars> org.ixvanix.device.manager.standin.DeviceManager <entry class>...
 */
package org.ixvanix.device.manager.standin;

import org.ixvanix.device.manager.extension.IDeviceContextMenu;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.SmartDevelopmentBridge;

public class DeviceManager {

	public static void main(String[] args) throws Exception {
		IDevice[] devices = SmartDevelopmentBridge.getBridge().getDevices();
		if (devices.length == 0) {
			System.err.println("no connected device");
			return;
		}
		IDevice device = devices[0];
		String profile = device.getPlatformCapability().getProfileName();
		for (String name : args) {
			IDeviceContextMenu entry = (IDeviceContextMenu) Class.forName(name).getDeclaredConstructor().newInstance();
			if (entry.getDeviceProfileType().name().equalsIgnoreCase(profile)) {
				System.out.println(device.getSerialNumber() + " > " + entry.getLabel());
				entry.run(device);
			}
		}
	}
}
