/*
 * Removes the application from the TV device. preExecuteStep takes the launcher, resource and
 * notifier from the context and asks the device whether the app is installed. executeStep reports
 * success at once when it is not installed; otherwise it runs UNINSTALL_COMMAND through an
 * SdbCommand that parses package-command errors, turns each failure type into an abort, and then
 * checks the device again. After a confirmed removal it stores false under "widget installation",
 * the flag the later launch step reads.
 */
package org.ixvanix.web.tv.sec.launch.step;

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
import org.ixvanix.web.tv.sec.launch.util.SecTVCommandLauncher;
import org.ixvanix.web.tv.sec.launch.util.SecTVWRTCommandUtil;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEException;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEExceptionCode;
import org.ixvanix.web.zimlaunch.notification.TizenWebConsole;
import org.ixvanix.web.zimlaunch.notification.TizenWebNotifier;
import org.ixvanix.web.zimlaunch.resource.ZimLaunchResource;
import org.ixvanix.web.zimlaunch.step.Messages;
import org.ixvanix.web.zimlaunch.step.UnInstallStep;

public class SecTVUnInstallStep extends UnInstallStep {

	protected static final Logger logger = LoggerFactory
			.getLogger(SecTVUnInstallStep.class);
	/**
	 * Read from the context key "command launcher"; it supplies the timeout, the device and the
	 * install check.
	 */
	protected SecTVCommandLauncher secTVlauncher;

	@Override
	protected String getLaunchCommand() throws Exception {
		SecTVWRTCommandUtil secTVWRTCommandUtil = new SecTVWRTCommandUtil();
		String cmd = secTVWRTCommandUtil.getCommand("UNINSTALL_COMMAND", null,
				resource);

		return cmd;
	}

	@Override
	public void executeStep(ILaunchContext ctx) throws Exception {
		UserLogger.start("web.launch", ".uninstall");
		
		preExecuteStep(ctx);

		// Nothing is on the device, so the step reports success with the full 100 units of work
		// and skips the command.
		if (!isInstalled) {
			notifier.notifyContents(
					Messages.getSuccessMessage(Messages.UNINSTALL_PACKAGE),
					getWorkCount(100));

			UserLogger.end(".uninstall");
			return;
		}

		String cmd = getLaunchCommand();

		// Converts the launcher timeout from seconds to milliseconds, so 30 becomes 30000; the
		// millisecond value also appears in the timeout message.
		int timeout = secTVlauncher.getTimeout() * 1000;
		String failMessage = Messages.getFailMessage(name);

		try {
			SdbCommand sdbCommand = new SdbCommand(secTVlauncher.getDevice(),
					TizenWebConsole.getInstance(), new PkgCmdReceiver(
							TizenWebConsole.getInstance()));

			// PkgcmdErrorType interprets the command output, and a reported error arrives as
			// CommandErrorException.
			sdbCommand.runCommand(cmd, new PkgcmdErrorType(), timeout);

		} catch (TimeoutException e) {
			logger.error(makeErrorDescription(TizenWebIDEExceptionCode.SDB_SYNCSERVICE_CONNECTION_TIMEOUT));
			TizenWebIDEException.abort(failMessage, new TizenWebIDEException(
					NLS.bind(Messages.SDB_TIMEOUT_EXCEPTION, timeout)),
					new TizenWebNotifier[] { notifier });

		} catch (SdbCommandRejectedException e) {
			logger.error(makeErrorDescription(TizenWebIDEExceptionCode.SDB_EXEC_SHELL_CMD_REJECT));
			String msg = NLS.bind(Messages.UNEXPECTED_OPERATION, name) + "\n"
					+ org.ixvanix.web.zimlaunch.exception.Messages.TRY_AGAIN_MSG;

			TizenWebIDEException.abort(failMessage, new TizenWebIDEException(
					msg), new TizenWebNotifier[] { notifier });

		} catch (ShellCommandUnresponsiveException e) {
			logger.error(makeErrorDescription(TizenWebIDEExceptionCode.SDB_EXEC_SHELL_CMD_UNRESPONSE));
			String msg = NLS.bind(Messages.UNEXPECTED_OPERATION, name) + "\n"
					+ org.ixvanix.web.zimlaunch.exception.Messages.TRY_AGAIN_MSG;

			TizenWebIDEException.abort(failMessage, new TizenWebIDEException(
					msg), new TizenWebNotifier[] { notifier });

		} catch (CommandErrorException e) {
			logger.error(makeErrorDescription(TizenWebIDEExceptionCode.SDB_EXEC_SHELL_CMD_ERROR));
			String msg = NLS.bind(Messages.UNEXPECTED_OPERATION, name) + "\n"
					+ org.ixvanix.web.zimlaunch.exception.Messages.TRY_AGAIN_MSG;

			TizenWebIDEException.abort(failMessage, new TizenWebIDEException(
					msg), new TizenWebNotifier[] { notifier });

		} catch (IOException e) {
			logger.error(makeErrorDescription(TizenWebIDEExceptionCode.SDB_EXEC_SHELL_CMD_IO));
			String msg = NLS.bind(Messages.UNEXPECTED_OPERATION, name) + "\n"
					+ org.ixvanix.web.zimlaunch.exception.Messages.TRY_AGAIN_MSG;

			TizenWebIDEException.abort(failMessage, new TizenWebIDEException(
					msg), new TizenWebNotifier[] { notifier });

		} catch (Exception e) {
			logger.error(e.getMessage());
			String msg = NLS.bind(Messages.UNEXPECTED_OPERATION, name) + "\n"
					+ org.ixvanix.web.zimlaunch.exception.Messages.TRY_AGAIN_MSG;

			TizenWebIDEException.abort(failMessage, new TizenWebIDEException(
					msg), new TizenWebNotifier[] { notifier });
		}

		// Checks the device again, which catches a command that ended without error but left the
		// app installed.
		if (secTVlauncher.isInstalled(resource)) {
			TizenWebIDEExceptionCode code = TizenWebIDEExceptionCode.WEB_IDE_STEPUNINSTALL_FAIL;

			logger.error(makeErrorDescription(code));

			String msg = NLS.bind(Messages.UNEXPECTED_OPERATION, name) + "\n"
					+ code.getDescription() + " "
					+ org.ixvanix.web.zimlaunch.exception.Messages.TRY_AGAIN_MSG;

			TizenWebIDEException.abort(
					Messages.getFailMessage(Messages.UNINSTALL_PACKAGE),
					new TizenWebIDEException(msg), new TizenWebNotifier[0]);
		}

		isInstalled = false;
		// Written back to the context so later steps see that the app is no longer installed.
		ctx.setValue("widget installation", isInstalled);

		notifier.notifyContents(NLS.bind(Messages.UNINSTALLED_PACKAGE, resource
				.getAppinfo().getAppID()), getWorkCount(100));
		UserLogger.end("web.launch", ".uninstall");
	}

	@Override
	protected void preExecuteStep(ILaunchContext ctx) throws Exception {
		String failMessage = Messages.getFailMessage(Messages.UNINSTALL_PACKAGE);
		String msg = NLS.bind(Messages.UNEXPECTED_OPERATION, name);

		secTVlauncher = (SecTVCommandLauncher) ctx.getValue("command launcher");
		if (secTVlauncher == null) {
			logger.error(makeErrorDescription(TizenWebIDEExceptionCode.WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_COMMNAD_LAUNCHER));
			TizenWebIDEException.abort(failMessage, new TizenWebIDEException(
					msg), new TizenWebNotifier[0]);
		}

		resource = (ZimLaunchResource) ctx.getValue("resource");

		if (resource == null) {
			logger.error(makeErrorDescription(TizenWebIDEExceptionCode.WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_LAUNCH_RESOURCE));
			TizenWebIDEException.abort(failMessage, new TizenWebIDEException(
					msg), new TizenWebNotifier[0]);
		}

		notifier = (TizenWebNotifier) ctx.getValue("notifier");
		isInstalled = secTVlauncher.isInstalled(resource);

		work = 100;
		rwork = 100;

		percent = 10;

		if (notifier.getRemainWork() < 20) {
			pwork = notifier.getPercentRemainWork(percent);
		} else {
			pwork = 10;
		}
	}
}
