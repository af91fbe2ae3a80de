/*
 * Base class for the launch steps that work from the shared launch context. Each subclass calls
 * preExecuteStep first in its executeStep; that call copies the launch resource, command launcher,
 * notifier, device and install flag from the context into the fields below. A missing resource or
 * launcher aborts with its own error code. runChecked lets subclasses run a device command and
 * treat a non-zero printed exit status as failure.
 */
package org.ixvanix.web.zimlaunch.step;

import org.eclipse.osgi.util.NLS;
import org.ixvanix.common.launch.context.ILaunchContext;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.web.zimlaunch.core.CompositeStep;
import org.ixvanix.web.zimlaunch.core.IStep;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEException;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEExceptionCode;
import org.ixvanix.web.zimlaunch.notification.TizenWebNotifier;
import org.ixvanix.web.zimlaunch.resource.ZimLaunchResource;
import org.ixvanix.web.zimlaunch.util.CommandLauncher;

/**
 * A step that reads the launch context: "resource", "command launcher", "notifier" and
 * "widget installation".
 */
abstract class ContextStep extends CompositeStep {
	protected ZimLaunchResource resource;
	protected CommandLauncher launcher;
	protected TizenWebNotifier notifier;
	protected IDevice device;
	/**
	 * Copied from the "widget installation" context key; when the key is absent it is false, so a
	 * step run before any install sees the app as not installed.
	 */
	protected boolean isInstalled;
	/**
	 * Share handed to the notifier when little work remains; only preExecuteStep uses it.
	 */
	protected int percent;

	ContextStep(IStep... steps) {
		super(steps);
	}

	protected void preExecuteStep(ILaunchContext ctx) throws Exception {
		String eMsg = Messages.getFailMessage(getStepName());
		String errMsg = NLS.bind(Messages.UNEXPECTED_OPERATION, Messages.STEP_CONTEXT_HANDLE);
		resource = (ZimLaunchResource) ctx.getValue("resource");
		if (resource == null) {
			TizenWebIDEException.abort(eMsg, new TizenWebIDEException(errMsg,
					TizenWebIDEExceptionCode.WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_LAUNCH_RESOURCE.getCode()));
		}
		launcher = (CommandLauncher) ctx.getValue("command launcher");
		if (launcher == null) {
			TizenWebIDEException.abort(eMsg, new TizenWebIDEException(errMsg,
					TizenWebIDEExceptionCode.WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_COMMNAD_LAUNCHER.getCode()));
		}
		// The device comes from the resource's device info, not from the launcher, and this line
		// relies on the abort above for a null resource.
		device = resource.getDeviceinfo().getDevice();
		notifier = (TizenWebNotifier) ctx.getValue("notifier");
		Boolean installed = (Boolean) ctx.getValue("widget installation");
		// The null check comes before unboxing, so an absent key reads as false instead of
		// throwing.
		isInstalled = installed != null && installed;
		work = 100;
		rwork = 100;
		percent = 10;
		// With fewer than 20 units of notifier work left, the step asks for 10 percent of what
		// remains; otherwise it takes a flat 10. For example, 15 remaining calls
		// getPercentRemainWork(10), while 50 remaining gives 10.
		pwork = notifier.getRemainWork() < 20 ? notifier.getPercentRemainWork(percent) : 10;
	}

	/**
	 * Runs a device command through the launcher; aborts with the code when its exit status is not 0.
	 */
	protected void runChecked(String cmd, TizenWebIDEExceptionCode code) throws Exception {
		// With true, the launcher removes the last output line and parses it as the exit status.
		// It returns -1 when the output is empty or that line is not a number, so cmd must print
		// its status last, as with ";echo $?".
		int exit = launcher.runCommand(cmd, true);
		for (String line : launcher.getResultLineStrings()) {
			logger.debug("  {}", line);
		}
		// The error text is the remaining output, which no longer holds the status line.
		if (exit != 0) {
			TizenWebIDEException.abort(Messages.getFailMessage(getStepName()),
					new TizenWebIDEException(launcher.getResultString(), code.getCode()), notifier);
		}
	}

	protected static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(ContextStep.class);
}
