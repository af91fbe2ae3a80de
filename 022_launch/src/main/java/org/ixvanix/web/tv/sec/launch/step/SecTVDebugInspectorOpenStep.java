/*
 * Debug-flow step that opens an inspector for the launched app. executeStep runs the inherited
 * preExecuteStep, posts a progress message, and stops quietly when url is null. Otherwise
 * runInspector hands the app ID, url and Chrome options to the InspectorManager singleton. A false
 * result, including one caused by an IOException, posts a failure naming the Chrome path and
 * aborts with the inspector-open failure code.
 */
package org.ixvanix.web.tv.sec.launch.step;

import java.io.IOException;

import org.eclipse.osgi.util.NLS;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.launch.context.ILaunchContext;
import org.ixvanix.common.util.log.UserLogger;
import org.ixvanix.web.common.WebCommonActivator;
import org.ixvanix.web.zimlaunch.debug.core.InspectorManager;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEException;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEExceptionCode;
import org.ixvanix.web.zimlaunch.notification.TizenWebNotifier;
import org.ixvanix.web.zimlaunch.resource.ZimLaunchResource;
import org.ixvanix.web.zimlaunch.step.DebugInspectorOpenStep;
import org.ixvanix.web.zimlaunch.step.Messages;

public class SecTVDebugInspectorOpenStep extends
		DebugInspectorOpenStep {

	protected static final Logger logger = LoggerFactory
			.getLogger(SecTVDebugInspectorOpenStep.class);

	@Override
	public void executeStep(ILaunchContext ctx) throws Exception {

		UserLogger.start("web.launch",
				".debug.inspector.open");
		preExecuteStep(ctx);

		String errMsg = "";
		int code = 0;

		// The progress message is posted before the null check, so it appears even when no
		// inspector is opened.
		notifier.notifyContents(NLS.bind(
				Messages.STEP_DEBUG_INSPECTOR_OPEN_WITH_URL, url),
				getWorkCount(50));
		ZimLaunchResource launchResource = (ZimLaunchResource) ctx
				.getValue("resource");

		// This early return skips UserLogger.end, so the timing started above gets no end call.
		if (null == this.url) {
			return;
		}

		if (runInspector(launchResource.getAppinfo().getAppID())) {
			UserLogger.end("web.launch",
					".debug.inspector.open");
		} else {
			String message = NLS.bind(Messages.STEP_DEBUG_INSPECTOR_OPEN_FAILED,
					WebCommonActivator.getChromeExceutePath());
			notifier.notifyContents(message, getWorkCount(100));
			code = TizenWebIDEExceptionCode.WEB_IDE_STEPINSPECTOR_OPEN_FAIL.getCode();
			errMsg = NLS.bind(Messages.UNEXPECTED_OPERATION, name);
			TizenWebIDEException.abort(message, new TizenWebIDEException(errMsg, code),
					new TizenWebNotifier[0]);
		}
	}

	private boolean runInspector(String appId) {
		InspectorManager im = InspectorManager.getInstance();
		String[] options = WebCommonActivator.getChromeOptions();
		try {
			return im.runInspector(appId, this.url, options);
		} catch (IOException e) {
			return false;
		}
	}

}
