/*
 * Stops the app's package on the device; the output is not checked, so the step succeeds whether
 * or not the app was running.
 */
package org.ixvanix.web.zimlaunch.step;

import org.ixvanix.common.launch.context.ILaunchContext;

/**
 * Stops the app on the device if it runs.
 */
public class KillStep extends ContextStep {
	public final static String name = Messages.KILL_PACKAGE;

	protected String getLaunchCommand() throws Exception {
		return "/usr/bin/pkgcmd -k -n " + resource.getAppinfo().getAppPackageID();
	}

	@Override
	public void executeStep(ILaunchContext ctx) throws Exception {
		preExecuteStep(ctx);
		// With false the exit status is not parsed, and nothing checks the output.
		launcher.runCommand(getLaunchCommand(), false);
		notifier.notifyContents(Messages.getSuccessMessage(getStepName()), getWorkCount(100));
	}

	@Override
	public String getStepName() {
		return name;
	}
}
