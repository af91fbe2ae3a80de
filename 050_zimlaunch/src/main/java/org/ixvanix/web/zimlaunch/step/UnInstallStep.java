/*
 * Removes the app's package from the device when the launcher reports it as installed, then checks
 * that it is gone. Either way, the step ends by setting "widget installation" to false in the
 * context. An app that was not installed counts as uninstalled, and the step does not fail.
 */
package org.ixvanix.web.zimlaunch.step;

import org.eclipse.osgi.util.NLS;
import org.ixvanix.common.launch.context.ILaunchContext;
import org.ixvanix.common.sdb.command.SdbCommand;
import org.ixvanix.common.sdb.command.message.PkgcmdErrorType;
import org.ixvanix.common.sdb.command.receiver.PkgCmdReceiver;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEException;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEExceptionCode;
import org.ixvanix.web.zimlaunch.notification.TizenWebConsole;

/**
 * Removes the app from the device when it is installed.
 */
public class UnInstallStep extends ContextStep {
	public static String name = Messages.UNINSTALL_PACKAGE;

	protected String getLaunchCommand() throws Exception {
		return "/usr/bin/pkgcmd -u -n " + resource.getAppinfo().getAppPackageID();
	}

	@Override
	protected void preExecuteStep(ILaunchContext ctx) throws Exception {
		// The base method first loads the launcher and resource; then the copied context flag is
		// replaced with the device's own answer.
		super.preExecuteStep(ctx);
		isInstalled = launcher.isInstalled(resource);
	}

	@Override
	public void executeStep(ILaunchContext ctx) throws Exception {
		preExecuteStep(ctx);
		// When the app is absent, no command runs, but the flag and notice below still apply.
		if (isInstalled) {
			// Errors the command reports surface as its exception and are not turned into a step
			// abort here; the timeout is converted from seconds to milliseconds.
			new SdbCommand(device, TizenWebConsole.getInstance(), new PkgCmdReceiver(TizenWebConsole.getInstance()))
					.runCommand(getLaunchCommand(), new PkgcmdErrorType(), launcher.getTimeout() * 1000);
			// A second query confirms the removal; an app still listed aborts with the uninstall
			// failure code.
			if (launcher.isInstalled(resource)) {
				TizenWebIDEException.abort(Messages.getFailMessage(name), new TizenWebIDEException(
						resource.getAppinfo().getAppID(), TizenWebIDEExceptionCode.WEB_IDE_STEPUNINSTALL_FAIL.getCode()),
						notifier);
			}
		}
		// Reached only when the app is gone or the abort did not stop the step; LaunchStep refuses
		// to run after this.
		ctx.setValue("widget installation", false);
		notifier.notifyContents(NLS.bind(Messages.UNINSTALLED_PACKAGE, resource.getAppinfo().getAppID()),
				getWorkCount(100));
	}

	@Override
	public String getStepName() {
		return name;
	}
}
