/*
 * Removes a web application from a TV device over SDB as a launch step, then confirms that it is
 * really gone. executeStep first runs preExecuteStep, which takes the command launcher, resource
 * and notifier from the launch context and asks the launcher whether the app is installed, keeping
 * the returned WASAppInfo. That WASAppInfo supplies the app ID used by getLaunchCommand, so
 * preExecuteStep must run first. After the package command runs, the device is queried again, and
 * the step aborts if the app is still present.
 */
package org.ixvanix.web.tv.sec.launch.step;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.osgi.util.NLS;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.launch.context.ILaunchContext;
import org.ixvanix.common.sdb.command.SdbCommand;
import org.ixvanix.common.sdb.command.message.CommandErrorException;
import org.ixvanix.common.sdb.command.message.PkgcmdErrorType;
import org.ixvanix.common.sdb.command.receiver.PkgCmdReceiver;
import org.ixvanix.common.util.log.UserLogger;
import org.ixvanix.sdblib.exception.SdbCommandRejectedException;
import org.ixvanix.sdblib.exception.ShellCommandUnresponsiveException;
import org.ixvanix.sdblib.exception.TimeoutException;
import org.ixvanix.web.tv.sec.launch.WASAppInfo;
import org.ixvanix.web.tv.sec.launch.util.SecTVCommandLauncher;
import org.ixvanix.web.tv.sec.launch.util.SecTVWRTCommandUtil;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEException;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEExceptionCode;
import org.ixvanix.web.zimlaunch.notification.TizenWebConsole;
import org.ixvanix.web.zimlaunch.notification.TizenWebNotifier;
import org.ixvanix.web.zimlaunch.resource.ZimLaunchResource;
import org.ixvanix.web.zimlaunch.step.Messages;
import org.ixvanix.web.zimlaunch.step.UnInstallStep;

public class SecTVWASUnInstallStep extends UnInstallStep {

	protected static final Logger logger = LoggerFactory
			.getLogger(SecTVWASUnInstallStep.class);

	/**
	 * Launcher read from the context under "command launcher"; it supplies the device, the timeout
	 * in seconds and the installed-app lookup.
	 */
	protected SecTVCommandLauncher secTVlauncher;
	/**
	 * Result of the latest installed-app lookup; null means the app was not found on the device.
	 */
	protected WASAppInfo wasAppInfo = null;
	
	
	private static void dumpLogs(String fileName, String appendContent) {
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(fileName,
					true));
			writer.write(appendContent);
			writer.close();

		} catch (IOException e) {
			System.out.println("exception occurred" + e);
		}

	}

	/**
	 * Returns null when no resource is set; otherwise wasAppInfo must already hold the lookup from
	 * preExecuteStep, because its WAS app ID fills the VD_UNINSTALL_COMMAND_WITH_WASAPPID
	 * template.
	 */
	@Override
	protected String getLaunchCommand() throws Exception {
		String cmd = null;

		SecTVWRTCommandUtil secTVWRTCommandUtil = new SecTVWRTCommandUtil();
		if (resource != null) {
			cmd = secTVWRTCommandUtil
					.getCommand("VD_UNINSTALL_COMMAND_WITH_WASAPPID",
							wasAppInfo.getWasAppID(), resource);
		}
		return cmd;
	}

	@Override
	public void executeStep(ILaunchContext context) throws Exception {

		UserLogger.start("web.launch", ".uninstall");

		preExecuteStep(context);

		// With nothing to remove, the step reports success and completes its progress without
		// sending any command to the device.
		if (!isInstalled) {
			notifier.notifyContents(Messages
					.getSuccessMessage(Messages.UNINSTALL_PACKAGE),
					getWorkCount(100));
			UserLogger.end(".uninstall");
			return;
		}

		String cmd = getLaunchCommand();
		// Scaled by 1000, so a launcher timeout of 30 becomes 30000 for runCommand and for the
		// timeout message.
		int timeout = secTVlauncher.getTimeout() * 1000;

		// This headline is shared by every abort in the catch blocks below; only the detail text
		// differs.
		String message = Messages.getFailMessage(name);

		try {

			// Package command output goes to the web console through PkgCmdReceiver, and
			// PkgcmdErrorType is passed with the command to runCommand.
			SdbCommand sdbCommand = new SdbCommand(
					secTVlauncher.getDevice(),
					TizenWebConsole.getInstance(),
					new PkgCmdReceiver(TizenWebConsole
							.getInstance()));
			sdbCommand.runCommand(cmd,
					new PkgcmdErrorType(),
					timeout);

		} catch (TimeoutException te) {
			// Each SDB failure is logged with its own error code, but the user sees only the
			// timeout value or a generic unexpected-operation text with a try-again hint.
			logger.error(makeErrorDescription(TizenWebIDEExceptionCode.SDB_SYNCSERVICE_CONNECTION_TIMEOUT));
			TizenWebIDEException.abort(
					message,
					new TizenWebIDEException(NLS.bind(
							Messages.SDB_TIMEOUT_EXCEPTION, timeout)),
					new TizenWebNotifier[] { notifier });

		} catch (SdbCommandRejectedException se) {
			logger.error(makeErrorDescription(TizenWebIDEExceptionCode.SDB_EXEC_SHELL_CMD_REJECT));
			String rejectedMsg = NLS.bind(Messages.UNEXPECTED_OPERATION, name) + "\n"
					+ org.ixvanix.web.zimlaunch.exception.Messages.TRY_AGAIN_MSG;
			TizenWebIDEException.abort(message, new TizenWebIDEException(
					rejectedMsg), new TizenWebNotifier[] { notifier });

		} catch (ShellCommandUnresponsiveException se) {
			logger.error(makeErrorDescription(TizenWebIDEExceptionCode.SDB_EXEC_SHELL_CMD_UNRESPONSE));
			String unresponsiveMsg = NLS.bind(Messages.UNEXPECTED_OPERATION, name) + "\n"
					+ org.ixvanix.web.zimlaunch.exception.Messages.TRY_AGAIN_MSG;
			TizenWebIDEException.abort(message, new TizenWebIDEException(
					unresponsiveMsg), new TizenWebNotifier[] { notifier });

		} catch (CommandErrorException ce) {
			logger.error(makeErrorDescription(TizenWebIDEExceptionCode.SDB_EXEC_SHELL_CMD_ERROR));
			String commandErrorMsg = NLS.bind(Messages.UNEXPECTED_OPERATION,
					name)
					+ "\n"
					+ org.ixvanix.web.zimlaunch.exception.Messages.TRY_AGAIN_MSG;
			TizenWebIDEException.abort(message, new TizenWebIDEException(
					commandErrorMsg), new TizenWebNotifier[] { notifier });

		} catch (IOException ie) {
			logger.error(makeErrorDescription(TizenWebIDEExceptionCode.SDB_EXEC_SHELL_CMD_IO));
			String ioErrMsg = NLS.bind(Messages.UNEXPECTED_OPERATION, name)
					+ "\n"
					+ org.ixvanix.web.zimlaunch.exception.Messages.TRY_AGAIN_MSG;
			TizenWebIDEException.abort(message, new TizenWebIDEException(
					ioErrMsg), new TizenWebNotifier[] { notifier });

		} catch (Exception e) {
			// Any other exception logs only its message and then aborts with the same generic
			// text.
			logger.error(e.getMessage());
			String errMessage = NLS.bind(Messages.UNEXPECTED_OPERATION, name)
					+ "\n"
					+ org.ixvanix.web.zimlaunch.exception.Messages.TRY_AGAIN_MSG;
			TizenWebIDEException.abort(message, new TizenWebIDEException(
					errMessage), new TizenWebNotifier[] { notifier });
		}

		// verify that the application is really gone from the device
		TizenWebIDEExceptionCode errorCode;
		wasAppInfo = null;
		// A command that returned without error is not taken as proof; the app is looked up again,
		// and a non-null result means it is still installed.
		wasAppInfo = secTVlauncher.isInstalledWAS(resource);
		this.isInstalled = (wasAppInfo != null);

		if (isInstalled) {
			errorCode = TizenWebIDEExceptionCode.WEB_IDE_STEPUNINSTALL_FAIL;
			logger.error(makeErrorDescription(errorCode));
			message = NLS.bind(Messages.UNEXPECTED_OPERATION, name) + "\n"
					+ errorCode.getDescription() + " "
					+ org.ixvanix.web.zimlaunch.exception.Messages.TRY_AGAIN_MSG;

			// Unlike the SDB failures above, this abort passes an empty notifier array and uses
			// the uninstall-package headline.
			TizenWebIDEException.abort(
					Messages.getFailMessage(Messages.UNINSTALL_PACKAGE),
					new TizenWebIDEException(message),
					new TizenWebNotifier[] {});
		}

		// Stores the re-checked installed flag in the shared context under "widget installation".
		context.setValue("widget installation", this.isInstalled);

		// The success message names the app by the app ID from the resource's app info, not by the
		// WAS app ID.
		notifier.notifyContents(
				NLS.bind(Messages.UNINSTALLED_PACKAGE,
						resource.getAppinfo().getAppID()),
				getWorkCount(100));

		UserLogger.end("web.launch", ".uninstall");
	}

	/**
	 * The launcher and the resource are each checked for null, and a missing one is logged with
	 * its own error code before the abort; notifier is read without a check.
	 */
	@Override
	protected void preExecuteStep(ILaunchContext context) throws Exception {
		String message = Messages.getFailMessage(Messages.UNINSTALL_PACKAGE);
		String workErrMsg = NLS.bind(Messages.UNEXPECTED_OPERATION, name);

		secTVlauncher = (SecTVCommandLauncher) context
				.getValue("command launcher");

		if (secTVlauncher == null) {
			logger.error(makeErrorDescription(TizenWebIDEExceptionCode.WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_COMMNAD_LAUNCHER));
			TizenWebIDEException.abort(message, new TizenWebIDEException(
					workErrMsg), new TizenWebNotifier[] {});
		}

		resource = (ZimLaunchResource) context
				.getValue("resource");

		if (resource == null) {
			logger.error(makeErrorDescription(TizenWebIDEExceptionCode.WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_LAUNCH_RESOURCE));
			TizenWebIDEException.abort(message, new TizenWebIDEException(
					workErrMsg), new TizenWebNotifier[] {});
		}

		notifier = (TizenWebNotifier) context
				.getValue("notifier");
		// This first lookup decides whether executeStep has anything to remove.
		wasAppInfo = secTVlauncher.isInstalledWAS(resource);
		isInstalled = ((wasAppInfo != null) ? true : false);
		work = 100;
		rwork = 100;
		percent = 10;

		// With less than 20 remaining on the notifier, pwork is taken from
		// getPercentRemainWork(10); otherwise it is fixed at 10.
		if (notifier.getRemainWork() < 20) {

			pwork = notifier.getPercentRemainWork(percent);
		} else {

			pwork = 10;
		}
	}

}
