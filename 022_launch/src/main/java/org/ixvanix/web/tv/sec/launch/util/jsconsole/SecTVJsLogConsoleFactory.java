/*
 * Keeps one SecTVJsLogConsoleManager per console name in a static map. The name comes from the
 * device through JsLogConsoleUtil.getConsoleName, and managers are created lazily through a
 * replaceable factory. The open methods look up or create the manager, then pass it the device and
 * a receiver, logging any IOException. The first creation registers a device listener that removes
 * a disconnected device's map entry and consoles. All lookups share the static consoleManager
 * field, and genConsoleManager fills it, so callers read it right after calling.
 */
package org.ixvanix.web.tv.sec.launch.util.jsconsole;

import java.io.IOException;
import java.util.HashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.console.IConsoleFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.FactoryWithArgument;
import org.ixvanix.common.connection.ConnectionPlugin;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.IDeviceChangeListener;
import org.ixvanix.sdblib.SmartDevelopmentBridge;
import org.ixvanix.web.tv.sec.launch.Activator;
import org.ixvanix.web.zimlaunch.util.jsconsole.JsLogConsoleUtil;
import org.ixvanix.web.zimlaunch.util.jsconsole.JsLogReceiver;

public class SecTVJsLogConsoleFactory implements IConsoleFactory {

	/**
	 * Used by the Console view's "Open Console" menu: the console of the current device.
	 */
	public SecTVJsLogConsoleFactory() {
		// Reads the current device once at construction, so a later device switch does not change
		// which console openConsole targets.
		this(ConnectionPlugin.getDefault().getCurrentDevice());
	}

	public SecTVJsLogConsoleFactory(IDevice device) {
		this.device = device;
	}

	public final static Logger logger = LoggerFactory
			.getLogger(SecTVJsLogConsoleFactory.class);

	/**
	 * Keyed by console name. genConsoleManager adds entries and disconnects remove them.
	 * setConsoleMap replaces the whole map, so managers held in the old map are no longer found.
	 */
	private static HashMap<String, SecTVJsLogConsoleManager> consoleMap = new HashMap<String, SecTVJsLogConsoleManager>();
	/**
	 * Set once the device listener is registered, so it is added at most once.
	 */
	private static boolean isListen = false;

	/**
	 * The default creates managers with isFocus false. Replacing it through
	 * setConsoleManagerFactory affects only managers created afterwards.
	 */
	protected static FactoryWithArgument<SecTVJsLogConsoleManager, String> consoleManagerFactory = new FactoryWithArgument<SecTVJsLogConsoleManager, String>() {
		@Override
		public SecTVJsLogConsoleManager create(String consoleName) {
			return new SecTVJsLogConsoleManager(consoleName, false);
		}
	};

	/**
	 * Shared scratch value that every lookup overwrites. It holds the manager most recently found
	 * or created.
	 */
	private static SecTVJsLogConsoleManager consoleManager;

	private IDevice device = null;

	public void openConsole() {

		// Both modes pass a null project. PID mode passes pid 0. The other mode passes empty
		// package, service and application IDs.
		if (Activator.PID_MODE) {
			SecTVJsLogConsoleFactory.openJsLogConsolebyPID(null, device, 0,
					new SecTVJsLogReceiver(Activator.PID_MODE));
		} else {
			String packageName = "";
			SecTVJsLogConsoleFactory.openJsLogConsole(null, device, "", "", "",
					new SecTVJsLogReceiver(packageName, null));
		}
	}

	public static SecTVJsLogConsoleManager createJsLogConsole(String consoleName) {
		return consoleManagerFactory.create(consoleName);
	}

	public static void setConsoleManagerFactory(
			FactoryWithArgument<SecTVJsLogConsoleManager, String> factory) {
		consoleManagerFactory = factory;
	}

	public static void setConsoleMap(
			HashMap<String, SecTVJsLogConsoleManager> map) {
		consoleMap = map;
	}

	/**
	 * Only genConsoleManager calls this, so the listener is registered when the first manager is
	 * created.
	 */
	private static void addListener() {
		if (isListen == false) {
			SecTVJsLogConsoleDeviceListener listner = new SecTVJsLogConsoleDeviceListener();
			SmartDevelopmentBridge.addDeviceChangeListener(listner);

			isListen = true;
		}
	}

	public static void openJsLogConsolebyPID(IProject project, IDevice device,
			int pid, SecTVJsLogReceiver receiver) {
		String consoleName = JsLogConsoleUtil.getConsoleName(device);

		// When the lookup misses, genConsoleManager assigns the new manager to this same field, so
		// the call below uses it.
		consoleManager = consoleMap.get(consoleName);
		if (consoleManager == null) {
			genConsoleManager(consoleName);
		}

		try {
			consoleManager.openConsole(project, device, pid, receiver);
		} catch (IOException e) {
			logger.error(e.getLocalizedMessage(), e);
		}
	}

	public static void openJsLogConsole(IProject project, IDevice device,
			String packageID, String serviceID, String applicationID,
			SecTVJsLogReceiver receiver) {
		String consoleName = JsLogConsoleUtil.getConsoleName(device);

		consoleManager = consoleMap.get(consoleName);
		if (consoleManager == null) {
			genConsoleManager(consoleName);
		}

		try {
			consoleManager.openConsole(project, device, packageID, serviceID,
					applicationID, receiver);
		} catch (IOException e) {
			logger.error(e.getLocalizedMessage(), e);
		}
	}

	public static void openJsLogConsole(IProject project, IDevice device,
			String packageID, JsLogReceiver receiver) {
		String consoleName = JsLogConsoleUtil.getConsoleName(device);

		consoleManager = consoleMap.get(consoleName);
		if (consoleManager == null) {
			genConsoleManager(consoleName);
		}

		try {
			consoleManager.openConsole(project, device, packageID, receiver);
		} catch (IOException e) {
			logger.error(e.getLocalizedMessage(), e);
		}
	}

	public static void clear(IDevice device) {
		// This local shadows the static field. getConsoleManager creates a manager when none
		// exists, so clear can create one just to clear it.
		SecTVJsLogConsoleManager consoleManager = SecTVJsLogConsoleFactory
				.getConsoleManager(device);
		if (consoleManager != null)
			consoleManager.clear();
	}

	private static class SecTVJsLogConsoleDeviceListener implements
			IDeviceChangeListener {

		@Override
		public void onConnected(IDevice device) {
		}

		@Override
		public void onChanged(IDevice device, int changeMask) {
		}

		@Override
		public void onDisconnected(IDevice device) {
			if (device != null) {
				// Dropping the entry means the next open for this device builds a fresh manager
				// through the factory.
				consoleMap.remove(JsLogConsoleUtil.getConsoleName(device));

				JsLogConsoleUtil.getConsoleManager().removeConsoles(
						JsLogConsoleUtil.getConsoles(device));
			}
		}
	}

	/**
	 * Returns null only for a null device. Otherwise it returns a manager, creating and storing
	 * one if the name is absent.
	 */
	public static SecTVJsLogConsoleManager getConsoleManager(IDevice device) {
		if (device == null) {
			return null;
		}

		String consoleName = JsLogConsoleUtil.getConsoleName(device);

		consoleManager = consoleMap.get(consoleName);

		if (consoleManager == null) {
			genConsoleManager(consoleName);
		}

		return consoleManager;
	}

	/**
	 * The listener is registered before the new manager is stored in the map.
	 */
	private static void genConsoleManager(String consoleName) {
		addListener();

		consoleManager = SecTVJsLogConsoleFactory.createJsLogConsole(consoleName);
		consoleMap.put(consoleName, consoleManager);
	}

	public static void closeJsLogConsole(IDevice device) {
		String console = JsLogConsoleUtil.getConsoleName(device);

		// Unlike the other lookups, this one does not create a manager. An unknown device returns
		// without action, and close failures are logged only at debug level.
		SecTVJsLogConsoleManager consoleManager = consoleMap.get(console);
		if (consoleManager == null) {
			return;
		}

		try {
			consoleManager.closeConsole();
		} catch (IOException e) {
			logger.debug(e.getLocalizedMessage(), e);
		}
	}
}
