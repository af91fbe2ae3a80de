/*
 * Sends a single command to the device that sets the app ID for remote web inspection during a
 * debug launch. The step is a CompositeStep with no children; preExecuteStep takes the launch
 * resource and the "command launcher" from the context and aborts with a different error code for
 * each one that is missing. executeStep then builds the command from the "SET_RWI_APP_ID_COMMAND"
 * key through SecTVWRTCommandUtil and runs it. A failure while running is only printed, so the
 * launch goes on.
 */
package org.ixvanix.web.tv.sec.launch.step;

import org.eclipse.osgi.util.NLS;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.launch.context.ILaunchContext;
import org.ixvanix.web.tv.sec.launch.util.SecTVCommandLauncher;
import org.ixvanix.web.tv.sec.launch.util.SecTVWRTCommandUtil;
import org.ixvanix.web.zimlaunch.core.CompositeStep;
import org.ixvanix.web.zimlaunch.core.IStep;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEException;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEExceptionCode;
import org.ixvanix.web.zimlaunch.notification.TizenWebNotifier;
import org.ixvanix.web.zimlaunch.resource.ZimLaunchResource;
import org.ixvanix.web.zimlaunch.step.Messages;

public class SecTVDebugRWIAppIDSettingStep extends CompositeStep {

	public SecTVDebugRWIAppIDSettingStep() {
		// The empty array gives the composite no child steps; all the work is in the executeStep
		// override.
		super(new IStep[0]);
	}

	protected static final Logger logger = LoggerFactory
			.getLogger(SecTVDebugRWIAppIDSettingStep.class);
	protected SecTVCommandLauncher secTVLauncher;
	protected ZimLaunchResource resource;

	protected void preExecuteStep(ILaunchContext ctx) throws Exception {
		String errMsg = "";
		int code = 0;
		// Both checks share this message and differ only in error code.
		String eMsg = Messages
				.getFailMessage(Messages.STEP_DEBUG_URL_SETTING);

		resource = (ZimLaunchResource) ctx
				.getValue("resource");
		if (resource == null) {
			code = TizenWebIDEExceptionCode.WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_LAUNCH_RESOURCE.getCode();
			errMsg = NLS.bind(Messages.UNEXPECTED_OPERATION,
					Messages.STEP_CONTEXT_HANDLE);
			TizenWebIDEException.abort(eMsg, new TizenWebIDEException(errMsg, code),
					new TizenWebNotifier[0]);
		}

		secTVLauncher = (SecTVCommandLauncher) ctx
				.getValue("command launcher");
		if (secTVLauncher == null) {
			code = TizenWebIDEExceptionCode.WEB_IDE_STEPCONTEXT_CAN_NOT_FIND_COMMNAD_LAUNCHER.getCode();
			errMsg = NLS.bind(Messages.UNEXPECTED_OPERATION,
					Messages.STEP_CONTEXT_HANDLE);
			TizenWebIDEException.abort(eMsg, new TizenWebIDEException(errMsg, code),
					new TizenWebNotifier[0]);
		}
	}

	@Override
	public void executeStep(ILaunchContext ctx) throws Exception {
		preExecuteStep(ctx);

		String cmd = getLaunchCommand();
		// An empty command means there is nothing to send, so the step does nothing. cmd must not
		// be null, because equals is called on it outside the try.
		if (!cmd.equals("")) {
			try {
				secTVLauncher.runCommand(cmd, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected String getLaunchCommand() throws Exception {
		SecTVWRTCommandUtil secTVWRTCommandUtil = new SecTVWRTCommandUtil();
		String cmd = null;
		cmd = secTVWRTCommandUtil.getCommand(
				"SET_RWI_APP_ID_COMMAND", null, resource);
		return cmd;
	}

}
