package org.ixvanix.web.zimlaunch.util.jsconsole;

import org.ixvanix.common.ui.view.console.ConsoleManager2;

/**
 * The JS log console of one device.
 */
public class JsLogConsoleManager extends ConsoleManager2 {
	public JsLogConsoleManager(String consoleName, boolean isFocus) {
		super(consoleName, isFocus);
	}
}
