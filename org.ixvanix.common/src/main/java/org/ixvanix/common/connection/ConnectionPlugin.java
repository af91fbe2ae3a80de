package org.ixvanix.common.connection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.SmartDevelopmentBridge;
import org.ixvanix.sdblib.service.FileEntry;

/**
 * Knows the connected devices and which one the user picked in the device view.
 */
public class ConnectionPlugin {
	private static final ConnectionPlugin plugin = new ConnectionPlugin();
	private final List<ISelectionListener> selectionListeners = new CopyOnWriteArrayList<ISelectionListener>();
	private IDevice currentDevice;

	/**
	 * Told when the user selects an entry of the device view.
	 */
	public interface ISelectionListener {
		void selectionChanged(FileEntry selEntry);
	}

	public static ConnectionPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the device selected in the device view, else the first connected device, or null.
	 */
	public IDevice getCurrentDevice() {
		IDevice[] devices = SmartDevelopmentBridge.getBridge().getDevices();
		for (IDevice device : devices) {
			if (device == currentDevice) {
				return device;
			}
		}
		return devices.length > 0 ? devices[0] : null;
	}

	public void setCurrentDevice(IDevice device) {
		currentDevice = device;
		for (ISelectionListener listener : selectionListeners) {
			listener.selectionChanged(device == null ? null : device.getFileEntry("/"));
		}
	}

	public void addSelectionListener(ISelectionListener listener) {
		selectionListeners.add(listener);
	}
}
