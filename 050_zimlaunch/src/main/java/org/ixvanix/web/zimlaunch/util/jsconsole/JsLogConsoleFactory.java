/*
 * Hands out one JS log console manager per device, keyed by the console name made from the
 * device's serial number. A manager is created on first request and reused after that.
 */
package org.ixvanix.web.zimlaunch.util.jsconsole;

import java.util.HashMap;
import java.util.Map;

import org.ixvanix.sdblib.IDevice;

/**
 * Keeps one JS log console per device.
 */
public class JsLogConsoleFactory {
	/**
	 * Entries are never removed, so a console manager lives as long as the class.
	 */
	private static final Map<String, JsLogConsoleManager> consoleMap = new HashMap<String, JsLogConsoleManager>();

	/**
	 * Synchronized, so two threads asking for the same new device get the same manager, not two.
	 */
	public static synchronized JsLogConsoleManager getConsoleManager(IDevice device) {
		if (device == null) {
			return null;
		}
		String name = JsLogConsoleUtil.getConsoleName(device);
		JsLogConsoleManager manager = consoleMap.get(name);
		if (manager == null) {
			// false is passed as the isFocus argument of the console manager.
			manager = new JsLogConsoleManager(name, false);
			consoleMap.put(name, manager);
		}
		return manager;
	}
}
