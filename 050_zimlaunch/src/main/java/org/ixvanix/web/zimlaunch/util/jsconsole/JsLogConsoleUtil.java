/*
 * Builds the JS log console name for a device and finds the open consoles with that name. The name
 * is the only link between a device and its consoles, so getConsoleName must match the name used
 * when the console was created.
 */
package org.ixvanix.web.zimlaunch.util.jsconsole;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.ixvanix.sdblib.IDevice;

/**
 * Names and finds the JS log consoles of devices.
 */
public class JsLogConsoleUtil {
	public static final String CONSOLE_NAME_PREFIX = "JS Log Console"; //$NON-NLS-1$

	public static String getConsoleName(IDevice device) {
		// Two devices get different consoles only as long as their serial numbers differ.
		return CONSOLE_NAME_PREFIX + " (" + device.getSerialNumber() + ")";
	}

	public static IConsoleManager getConsoleManager() {
		return ConsolePlugin.getDefault().getConsoleManager();
	}

	/**
	 * Returns an empty array, not null, when no console has that name.
	 */
	public static IConsole[] getConsoles(IDevice device) {
		String name = getConsoleName(device);
		List<IConsole> consoles = new ArrayList<IConsole>();
		for (IConsole console : getConsoleManager().getConsoles()) {
			// The names must match exactly; a console for another device or with other text does
			// not match.
			if (name.equals(console.getName())) {
				consoles.add(console);
			}
		}
		return consoles.toArray(new IConsole[consoles.size()]);
	}
}
