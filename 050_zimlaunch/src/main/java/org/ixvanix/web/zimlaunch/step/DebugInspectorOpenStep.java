/*
 * Opens the browser inspector for the launched app at the URL that an earlier step stored under
 * "inspector url". The app id comes from the context's launch resource, and the Chrome options
 * come from the common web plugin. A missing URL or a refused inspector start aborts with a
 * message naming the Chrome executable path.
 */
package org.ixvanix.web.zimlaunch.step;

import org.eclipse.osgi.util.NLS;
import org.ixvanix.common.launch.context.ILaunchContext;
import org.ixvanix.web.common.WebCommonActivator;
import org.ixvanix.web.zimlaunch.core.IStep;
import org.ixvanix.web.zimlaunch.debug.core.InspectorManager;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEException;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEExceptionCode;
import org.ixvanix.web.zimlaunch.notification.TizenWebNotifier;
import org.ixvanix.web.zimlaunch.resource.ZimLaunchResource;

/**
 * Opens the inspector URL ("inspector url" in the context) in Chrome.
 */
public class DebugInspectorOpenStep implements IStep {
	public final static String name = Messages.STEP_DEBUG_INSPECTOR_OPEN_WITH_URL;
	/**
	 * Unlike ContextStep, this step reads only the notifier and the URL, so it has no need for a
	 * command launcher.
	 */
	protected TizenWebNotifier notifier;
	protected String url;

	protected void preExecuteStep(ILaunchContext ctx) throws Exception {
		notifier = (TizenWebNotifier) ctx.getValue("notifier");
		url = (String) ctx.getValue("inspector url");
	}

	/**
	 * Passes the percentage straight to the notifier; with 100 the step reports all remaining work
	 * as done.
	 */
	protected int getWorkCount(int percent) {
		return notifier.getPercentRemainWork(percent);
	}

	@Override
	public void executeStep(ILaunchContext ctx) throws Exception {
		preExecuteStep(ctx);
		ZimLaunchResource resource = (ZimLaunchResource) ctx.getValue("resource");
		// The null URL test comes first, so runInspector is never called without a URL.
		if (url == null || !InspectorManager.getInstance().runInspector(resource.getAppinfo().getAppID(), url,
				WebCommonActivator.getChromeOptions())) {
			String message = NLS.bind(Messages.STEP_DEBUG_INSPECTOR_OPEN_FAILED, WebCommonActivator.getChromeExceutePath());
			TizenWebIDEException.abort(message, new TizenWebIDEException(message,
					TizenWebIDEExceptionCode.WEB_IDE_STEPINSPECTOR_OPEN_FAIL.getCode()), notifier);
		}
		// The name field is a message template; the URL fills its placeholder.
		notifier.notifyContents(NLS.bind(name, url), getWorkCount(100));
	}

	@Override
	public String getStepName() {
		// The failure text and step name use the debug run message, not the name field.
		return Messages.STEP_DEBUG_RUN;
	}
}
