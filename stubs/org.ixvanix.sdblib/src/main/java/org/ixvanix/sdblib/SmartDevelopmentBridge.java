/*
 * Stand-in for the device bridge client's bridge (the bridge client is not served). On first use
 * it starts the stand-in device (org.ixvanix.sdblib.standin.StandInDevice) on this machine and
 * reports it as a connected device. With -Dixvanix.device.port=<n> it connects to a stand-in
 * device already listening on 127.0.0.1:<n> instead.
 */
package org.ixvanix.sdblib;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ixvanix.sdblib.app.IApplication;
import org.ixvanix.sdblib.standin.StandInDevice;

public class SmartDevelopmentBridge {
	private static SmartDevelopmentBridge bridge;
	private static final List<IDeviceChangeListener> listeners = new CopyOnWriteArrayList<IDeviceChangeListener>();
	private static final List<IApplication> interestingApps = new CopyOnWriteArrayList<IApplication>();
	private final List<IDevice> devices = new ArrayList<IDevice>();

	private SmartDevelopmentBridge() {
	}

	public static synchronized SmartDevelopmentBridge getBridge() {
		if (bridge == null) {
			bridge = new SmartDevelopmentBridge();
			bridge.connect();
		}
		return bridge;
	}

	private void connect() {
		int port = Integer.getInteger("ixvanix.device.port", 0);
		try {
			if (port == 0) {
				String root = System.getProperty("ixvanix.device.root",
						new File(System.getProperty("java.io.tmpdir"), "ixvanix-device").getPath());
				port = StandInDevice.start(new File(root), 0).getPort();
			}
			IDevice device = new Device("emulator-" + port, port);
			devices.add(device);
			for (IDeviceChangeListener listener : listeners) {
				listener.onConnected(device);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public IDevice[] getDevices() {
		return devices.toArray(new IDevice[devices.size()]);
	}

	public IDeviceChangeListener[] getDeviceChangeListeners() {
		return listeners.toArray(new IDeviceChangeListener[listeners.size()]);
	}

	public static void addDeviceChangeListener(IDeviceChangeListener listener) {
		listeners.add(listener);
	}

	public static void removeDeviceChangeListener(IDeviceChangeListener listener) {
		listeners.remove(listener);
	}

	/** Remembers an application whose start on the device the IDE wants to follow. */
	public static void addInterestingApplication(IApplication application) {
		interestingApps.add(application);
	}
}
