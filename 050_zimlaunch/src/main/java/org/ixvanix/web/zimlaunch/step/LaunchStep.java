/*
 * Starts the installed app by its app id. It requires the install flag in the context and a
 * "launched ... pid = N" line in the output, and runs its child steps only after both checks pass.
 */
package org.ixvanix.web.zimlaunch.step;

import org.ixvanix.common.launch.context.ILaunchContext;
import org.ixvanix.web.zimlaunch.core.IStep;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEException;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEExceptionCode;

/**
 * Starts the installed app, then runs the child steps.
 */
public class LaunchStep extends ContextStep {
	public final static String name = Messages.RUN_PACKAGE;

	public LaunchStep(IStep... steps) {
		super(steps);
	}

	protected String getLaunchCommand() {
		return "/usr/bin/app_launcher --start " + resource.getAppinfo().getAppID();
	}

	@Override
	public void executeStep(ILaunchContext ctx) throws Exception {
		preExecuteStep(ctx);
		// The flag comes from "widget installation", which InstallStep sets to true and
		// UnInstallStep sets to false; an absent key also fails here.
		if (!isInstalled) {
			TizenWebIDEException.abort(Messages.getFailMessage(name), new TizenWebIDEException(
					resource.getAppinfo().getAppID(), TizenWebIDEExceptionCode.WEB_IDE_WIDGET_NOT_INSTALLED.getCode()),
					notifier);
		}
		launcher.runCommand(getLaunchCommand(), false);
		// isLaunched searches the output lines for the launched-with-pid pattern; output without
		// it aborts and shows that output.
		if (!launcher.isLaunched()) {
			TizenWebIDEException.abort(Messages.getFailMessage(name), new TizenWebIDEException(
					launcher.getResultString(), TizenWebIDEExceptionCode.WEB_IDE_STEPRUN_FAIL.getCode()), notifier);
		}
		notifier.notifyContents(Messages.getSuccessMessage(name), getWorkCount(100));
		// Children run after the launch is confirmed, so they can rely on a running app.
		super.executeStep(ctx);
	}

	@Override
	public String getStepName() {
		return name;
	}
}
