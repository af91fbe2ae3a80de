/*
 * Runs the inherited launch step, then writes a notice to the device's JS log console through its
 * manager, or logs a warning when no manager exists for that device.
 */
package org.ixvanix.web.zimlaunch.step;

import org.ixvanix.common.launch.context.ILaunchContext;
import org.ixvanix.common.ui.CommonColor;
import org.ixvanix.web.zimlaunch.util.jsconsole.JsLogConsoleFactory;
import org.ixvanix.web.zimlaunch.util.jsconsole.JsLogConsoleManager;

public class RunStep extends LaunchStep {
	@Override
	public void executeStep(ILaunchContext ctx) throws Exception {
		super.executeStep(ctx);
		JsLogConsoleManager consoleManager = JsLogConsoleFactory.getConsoleManager(device);
		if (consoleManager != null) {
			consoleManager.println(Messages.MESSAGE_JS_CONSOLE_DISABLED, 0, CommonColor.BLACK);
		} else {
			logger.warn("Cannot get the JS log console manager");
		}
	}
}
