/*
 * Runs an installed web application on a TV device and then attaches a JavaScript log console to
 * it. preExecuteStep takes the resource, command launcher, notifier and installation flag from the
 * launch context and sets the progress counters. executeStep then aborts if the app is not
 * installed, records the device date and clock time, runs the launch command, checks that the app
 * launched, opens the log console and finally runs the child steps. The console either follows the
 * app's process ID or uses the recorded device time, depending on the static Activator.PID_MODE
 * flag, which openJsLogConsole sets from the device process list. If a child step fails, the app
 * is killed before the exception is rethrown.
 */
package org.ixvanix.web.tv.sec.launch.step;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.eclipse.core.resources.IProject;
import org.eclipse.osgi.util.NLS;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.connection.ConnectionPlugin;
import org.ixvanix.common.launch.context.ILaunchContext;
import org.ixvanix.common.util.ParsingUtil;
import org.ixvanix.common.util.StringUtil;
import org.ixvanix.common.util.log.UserLogger;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.receiver.PsInfo;
import org.ixvanix.sdblib.receiver.PsReceiver;
import org.ixvanix.sdblib.util.IOUtil;
import org.ixvanix.web.config.schema.model.Service;
import org.ixvanix.web.editor.configuration.ConfigurationException;
import org.ixvanix.web.editor.configuration.ConfiguratorFactory;
import org.ixvanix.web.editor.configuration.IMobileConfigurator;
import org.ixvanix.web.editor.configuration.ITizenConfigurator;
import org.ixvanix.web.tv.sec.launch.Activator;
import org.ixvanix.web.tv.sec.launch.command.SdbCmdSelector;
import org.ixvanix.web.tv.sec.launch.util.SecTVCommandLauncher;
import org.ixvanix.web.tv.sec.launch.util.SecTVWRTCommandUtil;
import org.ixvanix.web.tv.sec.launch.util.jsconsole.SecTVJsLogConsoleFactory;
import org.ixvanix.web.tv.sec.launch.util.jsconsole.SecTVJsLogReceiver;
import org.ixvanix.web.zimlaunch.core.CompositeStep;
import org.ixvanix.web.zimlaunch.core.IStep;
import org.ixvanix.web.zimlaunch.exception.NoConnectedDeviceException;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEException;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEExceptionCode;
import org.ixvanix.web.zimlaunch.notification.TizenWebNotifier;
import org.ixvanix.web.zimlaunch.resource.TizenWebAppInfo;
import org.ixvanix.web.zimlaunch.resource.ZimLaunchResource;
import org.ixvanix.web.zimlaunch.step.Messages;
import org.ixvanix.web.zimlaunch.util.CommandLauncher;

/**
 * Child steps given to the constructor run only after the launch succeeded and the log console was
 * opened.
 */
public abstract class SecTVLaunchStep extends CompositeStep {

	protected static final Logger logger = LoggerFactory
			.getLogger(SecTVLaunchStep.class);
	/**
	 * Holds the same context object as launcher, because both are read from the key "command
	 * launcher", but typed for the TV-specific install check.
	 */
	protected SecTVCommandLauncher secTVlauncher;
	public final static String name = Messages.RUN_PACKAGE;
	protected CommandLauncher launcher;
	protected TizenWebNotifier notifier;
	protected ZimLaunchResource resource;
	protected IDevice device;
	/**
	 * Taken from the context key "widget installation" in preExecuteStep; when it is false,
	 * executeStep aborts before anything is launched.
	 */
	protected boolean isInstalled;
	/**
	 * Share passed to notifier.getPercentRemainWork when fewer than 20 units of work remain.
	 */
	protected int percent;

	public SecTVLaunchStep(IStep... steps) {
		super(steps);
	}

	/**
	 * The order matters: preExecuteStep must fill resource, launcher and device before anything
	 * else, and the device time must be read before the launch so the console receiver gets a
	 * reference point from just before the app started.
	 */
	@Override
	public void executeStep(ILaunchContext ctx) throws Exception {
		UserLogger.start("web.launch", ".run");
		preExecuteStep(ctx);

		String errMsg = NLS.bind(Messages.UNEXPECTED_OPERATION, name);
		String cmd = getLaunchCommand();

		int code = 0;

		if (!isInstalled) {
			code = TizenWebIDEExceptionCode.WEB_IDE_WIDGET_NOT_INSTALLED
					.getCode();
			TizenWebIDEException.abort(Messages
					.getFailMessage(Messages.RUN_PACKAGE),
					new TizenWebIDEException(errMsg, code),
					new TizenWebNotifier[0]);
			return;
		}

		// run widget (webapplication)
		closeJsLogConsole(device);
		// Read before runCommand, so the date and clock values describe the device just before the
		// new run.
		Calendar calendar = getCurrentDeviceCalendar(device);
		String clockTime = getCurrentDeviceClockTime(device);
		logger.debug("Command for running: " + cmd);
		launcher.runCommand(cmd, false);
		postRun();

		// isLaunched reflects the runCommand call just above.
		boolean isLaunched = launcher.isLaunched();

		if (!isLaunched) {
			code = TizenWebIDEExceptionCode.WEB_IDE_STEPRUN_FAIL.getCode();
			TizenWebIDEException.abort(Messages
					.getFailMessage(Messages.RUN_PACKAGE),
					new TizenWebIDEException(errMsg, code),
					new TizenWebNotifier[0]);
		}

		// The console is opened only after the launch check, using the device time captured before
		// the launch.
		openJsLogConsole(calendar, clockTime);

		// The finally block closes the ".run" user-log section whether the child steps succeed or
		// fail.
		try {
			super.executeStep(ctx);

		} catch (Exception e) {
			// A non-null exception is rethrown from here after the kill step, so the return is
			// reached only when e is null.
			handleExecuteException(e, ctx);
			return;
		} finally {
			UserLogger.end("web.launch", ".run");
		}
	}

	/**
	 * Kills the running application through a fresh SecTVKillStep on the same context and then
	 * rethrows; a null exception does nothing, so executeStep returns normally.
	 */
	protected void handleExecuteException(Exception e, ILaunchContext ctx)
			throws Exception {
		if (e != null) {
			// before throwing exception kill running application
			new SecTVKillStep().executeStep(ctx);
			throw e;
		}
	}

	/**
	 * Returns null without a device; otherwise it runs GET_DATE_COMMAND and parses its output, and
	 * falls back to the host clock if the command or the parse fails.
	 */
	protected Calendar getCurrentDeviceCalendar(IDevice device)
			throws Exception {

		if (device == null) {
			return null;
		}

		SecTVWRTCommandUtil secTVWRTCommandUtil = new SecTVWRTCommandUtil();
		String cmd = secTVWRTCommandUtil.getCommand("GET_DATE_COMMAND", null,
				resource);

		// DateFormat.parse(String) reads from the start of the text and may leave trailing
		// characters unused, so a trailing line break in the result does not trigger the fallback.
		SimpleDateFormat ft = new SimpleDateFormat("y-MM-dd HH:mm:ss");
		Date date;
		// Starts at the host's current time; it serves as the fallback value and also as the
		// container returned for the parsed device time.
		GregorianCalendar calendar = new GregorianCalendar();

		try {
			launcher.runCommand(cmd, false);
			String result = launcher.getResultString();
			date = ft.parse(result);

		} catch (Exception e) {
			// If the command or the parse fails, the host's current time is used instead.
			// Clearing the milliseconds matches the precision of a parsed device time.
			calendar.set(Calendar.MILLISECOND, 0);
			date = calendar.getTime();
		}

		// Either the parsed device time or the host time with milliseconds cleared.
		calendar.setTime(date);
		return calendar;
	}

	/**
	 * Returns null without a device, "0" if CLOCK_GETTIME_COMMAND fails, and otherwise the raw
	 * command output, which is handed to the receiver as the device boot time in date mode.
	 */
	protected String getCurrentDeviceClockTime(IDevice device) throws Exception {
		String clockTime = "0";

		if (device == null) {
			return null;
		}

		SecTVWRTCommandUtil secTVWRTCommandUtil = new SecTVWRTCommandUtil();
		String cmd = secTVWRTCommandUtil.getCommand("CLOCK_GETTIME_COMMAND",
				null, resource);

		try {
			launcher.runCommand(cmd, false);
			clockTime = launcher.getResultString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return clockTime;

	}

	/**
	 * Closes the console left over from an earlier run on this device before the new launch.
	 */
	private void closeJsLogConsole(IDevice device) {
		if (device == null) {
			return;
		}

		SecTVJsLogConsoleFactory.closeJsLogConsole(device);
	}

	/**
	 * Sets Activator.PID_MODE to true only when the process list is non-empty and a nonzero PID is
	 * found for the package; an empty list, a zero PID or any exception selects date mode.
	 */
	protected void openJsLogConsole(Calendar calendar, String clockTime)
			throws IOException {
		// 1. Web application
		// 2. S type service application
		// 3. Service application

		// decide PID mode from the running process list
		PsReceiver psReceiver = new PsReceiver();
		try {
			// The command variant is chosen for the plugin's current device, but the command runs
			// on this step's device field.
			SdbCmdSelector sdbCmdSelector = new SdbCmdSelector(
					ConnectionPlugin.getDefault().getCurrentDevice());
			String pscmd = sdbCmdSelector.getCmd("PS_INFO_COMMAND", null);

			device.executeShellCommand(pscmd, psReceiver);
			PsInfo[] appInfos = psReceiver.getPsInfos();
			if (appInfos.length == 0) {
				Activator.PID_MODE = false;
			} else {
				// getPidOfWebProcess queries the process list again instead of reusing appInfos.
				if (this.getPidOfWebProcess(resource.getAppinfo()
						.getAppPackageID()) == 0) {
					Activator.PID_MODE = false;
				} else {
					Activator.PID_MODE = true;
				}
			}

		} catch (Exception e) {
			Activator.PID_MODE = false;
		} finally {
			// The receiver is closed on every path, including after an exception.
			IOUtil.tryClose(psReceiver);
		}

		TizenWebAppInfo appInfo = resource.getAppinfo();
		IProject project = appInfo.getProject();
		String packageID = appInfo.getAppPackageID();
		String serviceID = null;
		String appID = appInfo.getAppID();

		{ // get service id from configuration
			// A ConfigurationException leaves serviceID null, and null is passed on to the console
			// as it is.
			try {
				ITizenConfigurator config = ConfiguratorFactory
						.unmarshalWidgetConfiguration(project);
				Service service = ((IMobileConfigurator) config).getService();
				if (service != null) {
					serviceID = service.getId();
				}
			} catch (ConfigurationException e) {
			}
		}

		SecTVJsLogReceiver receiver = null;

		// A PID-mode receiver needs no time reference; a date-mode receiver gets the calendar and
		// boot clock read before the launch.
		if (Activator.PID_MODE) {

			receiver = new SecTVJsLogReceiver(Activator.PID_MODE);

		} else { // by date/time
			receiver = new SecTVJsLogReceiver();
			receiver.setCalendar(calendar);
			receiver.setDeviceBootTime(clockTime);
		}

		if (Activator.PID_MODE) { // 1. Web application
			try {
				// The PID is looked up once more here; if the lookup fails, the stack trace is
				// printed and no console is opened.
				SecTVJsLogConsoleFactory.openJsLogConsolebyPID(project, device,
						this.getPidOfWebProcess(resource.getAppinfo()
								.getAppPackageID()), receiver);
			} catch (NoConnectedDeviceException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else { // S Type/Service Application
			// Without a PID, the console is keyed by package, service and app IDs.
			SecTVJsLogConsoleFactory.openJsLogConsole(project, device,
					packageID, serviceID, appID, receiver);
		}
	}

	/**
	 * Logs each output line of the last command at debug level; null output is skipped.
	 */
	protected void postRun() {
		String[] resultLineStrings = launcher.getResultLineStrings();
		if (resultLineStrings != null) {
			for (String result : resultLineStrings) {
				logger.debug("  " + result);
			}
		}
	}

	/**
	 * Chooses the command from the configured launcher name: "app_launcher" gives
	 * RUN_LAUNCH_COMMAND, "wascmd" gives VD_RUN_LAUNCH_COMMAND, any other value returns null, and
	 * an exception in that check falls back to VD_RUN_LAUNCH_COMMAND.
	 */
	protected String getLaunchCommand() throws Exception {
		SecTVWRTCommandUtil secTVWRTCommandUtil = new SecTVWRTCommandUtil();
		String cmd = null;

		try {
			if (Activator.getWebAppLaunchCommand()
					.equals("app_launcher")) {
				cmd = secTVWRTCommandUtil.getCommand("RUN_LAUNCH_COMMAND",
						null, resource);

			} else if (Activator.getWebAppLaunchCommand()
					.equals("wascmd")) {
				cmd = secTVWRTCommandUtil.getCommand("VD_RUN_LAUNCH_COMMAND",
						null, resource);

			}

		} catch (Exception e) {
			cmd = secTVWRTCommandUtil.getCommand("VD_RUN_LAUNCH_COMMAND", null,
					resource);

		}

		return cmd;
	}

	/**
	 * The resource must be read first, because device comes from it; each missing context entry
	 * leads to an abort.
	 */
	protected void preExecuteStep(ILaunchContext ctx) throws Exception {
		String errMsg = "";
		int code = 0;
		String eMsg = Messages.getFailMessage(Messages.TRANSFER_PACKAGE);
		String failMessage = Messages.getFailMessage(Messages.TRANSFER_PACKAGE);

		resource = (ZimLaunchResource) ctx.getValue("resource");

		if (resource == null) {
			code = TizenWebIDEExceptionCode.WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_LAUNCH_RESOURCE
					.getCode();
			errMsg = NLS.bind(Messages.UNEXPECTED_OPERATION,
					Messages.STEP_CONTEXT_HANDLE);

			TizenWebIDEException.abort(eMsg, new TizenWebIDEException(errMsg,
					code), new TizenWebNotifier[0]);
		}

		String msg = NLS.bind(Messages.UNEXPECTED_OPERATION, name);

		secTVlauncher = (SecTVCommandLauncher) ctx.getValue("command launcher");

		if (secTVlauncher == null) {
			logger.error(makeErrorDescription(TizenWebIDEExceptionCode.WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_COMMNAD_LAUNCHER));
			TizenWebIDEException.abort(failMessage, new TizenWebIDEException(
					msg), new TizenWebNotifier[0]);
		}

		device = resource.getDeviceinfo().getDevice();
		SecTVJsLogConsoleFactory.clear(device);

		launcher = (CommandLauncher) ctx.getValue("command launcher");

		if (launcher == null) {
			code = TizenWebIDEExceptionCode.WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_COMMNAD_LAUNCHER
					.getCode();
			errMsg = NLS.bind(Messages.UNEXPECTED_OPERATION,
					Messages.STEP_CONTEXT_HANDLE);

			TizenWebIDEException.abort(eMsg, new TizenWebIDEException(errMsg,
					code), new TizenWebNotifier[0]);
		}

		// The result of this call is not used; isInstalled is taken from the context below.
		secTVlauncher.isInstalled(resource);

		notifier = (TizenWebNotifier) ctx.getValue("notifier");
		isInstalled = (Boolean) ctx.getValue("widget installation");

		work = 100;
		rwork = 100;

		percent = 10;

		// When at least 20 units remain, pwork is remain minus one, so 50 remaining gives 49;
		// below 20 it uses the 10 percent share.
		if (notifier.getRemainWork() < 20) {
			pwork = notifier.getPercentRemainWork(percent);
		} else {
			pwork = notifier.getRemainWork() - 1;
		}
	}

	@Override
	public String getStepName() {
		return name;
	}

	/**
	 * Scans the process list for rows owned by UID "app" whose CMD contains the package ID as a
	 * substring, and returns the first nonzero PID, or 0 when none is found.
	 */
	protected int getPidOfWebProcess(String appPKGName) throws Exception,
			IOException, NoConnectedDeviceException {
		PsReceiver psReceiver = null;

		try {
			psReceiver = new PsReceiver();
			SdbCmdSelector sdbCmdSelector = new SdbCmdSelector(
					ConnectionPlugin.getDefault().getCurrentDevice());
			String pscmd = sdbCmdSelector.getCmd("PS_INFO_COMMAND", null);

			device.executeShellCommand(pscmd, psReceiver);

			int appPid = 0;

			for (PsInfo psInfo : psReceiver.getPsInfos()) {
				// task1. check process supported app only
				// (rootProc:HardwareInfo / outProc: appPKGName
				// /innerProc/..)
				if ("app".equals(psInfo.get("UID"))) {
					String cmd = psInfo.get("CMD");

					if (StringUtil.isEmpty(cmd)) {
						continue;
					}
					if (cmd.contains(appPKGName)) {
						String pidStr = psInfo.get("PID");

						if (StringUtil.isEmpty(pidStr)) {
							continue;
						}

						// The current value 0 is passed as the second argument, and only a nonzero
						// result ends the scan early.
						appPid = ParsingUtil.parseInt(pidStr, appPid);

						if (appPid != 0) {
							break;
						}
					}
				}
			}

			logger.trace("{}'s PID : {}", appPKGName, appPid);
			return appPid;

		} finally {
			// The receiver is closed whether or not the scan succeeds.
			IOUtil.tryClose(psReceiver);
		}
	}
}
