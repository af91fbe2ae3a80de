/*
 * Runs the shared launch sequence and then writes a "[Run mode]" marker line into the device's
 * JavaScript log console.
 */
package org.ixvanix.web.tv.sec.launch.step;

import org.ixvanix.common.launch.context.ILaunchContext;
import org.ixvanix.common.ui.CommonColor;
import org.ixvanix.web.tv.sec.launch.util.jsconsole.SecTVJsLogConsoleFactory;
import org.ixvanix.web.tv.sec.launch.util.jsconsole.SecTVJsLogConsoleManager;

public class SecTVRunStep extends SecTVLaunchStep {

	public SecTVRunStep() {
		super();
	}

	@Override
	public void executeStep(ILaunchContext ctx) throws Exception {
		// The marker is printed only after the launch and console setup succeed; if no console
		// manager exists, a warning is logged instead.
		super.executeStep(ctx);

		SecTVJsLogConsoleManager consoleManager = SecTVJsLogConsoleFactory
				.getConsoleManager(device);
		if (consoleManager != null) {
			consoleManager.println("[Run mode]", 0, CommonColor.BLACK);
		} else {
			// SecTVRunStep.logger resolves to the inherited field, so the warning appears under
			// SecTVLaunchStep's logger name.
			SecTVRunStep.logger
					.warn("Cannot get the JS log console manager");
		}
	}
}
