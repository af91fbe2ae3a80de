/*
 * Stand-in for the device bridge client's device listener (the bridge client is not served).
 */
package org.ixvanix.sdblib;

public interface IDeviceChangeListener {
	void onConnected(IDevice device);

	void onChanged(IDevice device, int changeMask);

	void onDisconnected(IDevice device);
}
