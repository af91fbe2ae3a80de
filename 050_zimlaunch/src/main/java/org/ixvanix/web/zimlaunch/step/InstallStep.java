/*
 * Installs the package file that TransferStep pushed into the device's temporary app folder. It
 * then asks the launcher whether the device lists the app, and records success as "widget
 * installation" = true in the context. The child steps run only after all of that succeeds.
 * UpdateStep reuses this flow and changes only the failure code and step name.
 */
package org.ixvanix.web.zimlaunch.step;

import org.ixvanix.common.launch.context.ILaunchContext;
import org.ixvanix.common.sdb.command.SdbCommand;
import org.ixvanix.common.sdb.command.message.CommandErrorException;
import org.ixvanix.common.sdb.command.message.PkgcmdErrorType;
import org.ixvanix.common.sdb.command.receiver.PkgCmdReceiver;
import org.ixvanix.web.zimlaunch.core.IStep;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEException;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEExceptionCode;
import org.ixvanix.web.zimlaunch.notification.TizenWebConsole;

/**
 * Installs the pushed package, checks that the device lists the app, marks it installed in the
 * context, then runs the child steps.
 */
public class InstallStep extends ContextStep {
	public final static String name = Messages.INSTALL_PACKAGE;

	public InstallStep(IStep... steps) {
		super(steps);
	}

	/**
	 * Only the file's name is used; the path assumes the package sits in /opt/usr/apps/tmp on the
	 * device.
	 */
	protected String getLaunchCommand() throws Exception {
		return "/usr/bin/pkgcmd -i -t wgt -p /opt/usr/apps/tmp/" + resource.getAppinfo().getAppFile().getName()
				+ " -q";
	}

	/**
	 * Overridden by UpdateStep so the same flow reports an update failure code.
	 */
	protected TizenWebIDEExceptionCode getFailCode() {
		return TizenWebIDEExceptionCode.WEB_IDE_STEPINSTALL_FAIL;
	}

	@Override
	public void executeStep(ILaunchContext ctx) throws Exception {
		preExecuteStep(ctx);
		String cmd = getLaunchCommand();
		try {
			// getTimeout is in seconds and runCommand takes milliseconds; the launcher default of
			// 300 gives 300000.
			new SdbCommand(device, TizenWebConsole.getInstance(), new PkgCmdReceiver(TizenWebConsole.getInstance()))
					.runCommand(cmd, new PkgcmdErrorType(), launcher.getTimeout() * 1000);
		} catch (CommandErrorException e) {
			TizenWebIDEException.abort(Messages.getFailMessage(getStepName()),
					new TizenWebIDEException(e.getMessage(), getFailCode().getCode()), notifier);
		}
		// A command that exits without an error can still fail this check, for example if the app
		// id in the resource does not match what the device lists.
		if (!launcher.isInstalled(resource)) {
			TizenWebIDEException.abort(Messages.getFailMessage(getStepName()),
					new TizenWebIDEException(resource.getAppinfo().getAppID(), getFailCode().getCode()), notifier);
		}
		// LaunchStep reads this flag through preExecuteStep and refuses to start the app without
		// it.
		ctx.setValue("widget installation", true);
		notifier.notifyContents(Messages.getSuccessMessage(getStepName()), getWorkCount(100));
		// Children run only after the flag is set, so a LaunchStep child sees the app as
		// installed.
		super.executeStep(ctx);
	}

	@Override
	public String getStepName() {
		return name;
	}
}
