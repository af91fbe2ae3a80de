/*
 * Reads the device info from the context's "resource" and takes the local forwarded port when it
 * is set, else the remote port. It joins that port with the inspector path into a loopback URL and
 * stores it under "inspector url". A context without "resource" makes the step fail with an
 * exception.
 */
package org.ixvanix.web.tv.sec.launch.step;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.launch.context.ILaunchContext;
import org.ixvanix.web.zimlaunch.core.IStep;
import org.ixvanix.web.zimlaunch.resource.TizenDeviceInfo;
import org.ixvanix.web.zimlaunch.resource.ZimLaunchResource;
import org.ixvanix.web.zimlaunch.step.Messages;

/**
 * Builds the web inspector URL from the forwarded debug port and the inspector path, and puts it
 * in the context as "inspector url".
 */
public class SecTVDebugURLSettingStep implements IStep {
	protected static final Logger logger = LoggerFactory
			.getLogger(SecTVDebugURLSettingStep.class);

	@Override
	public void executeStep(ILaunchContext ctx) throws Exception {
		ZimLaunchResource resource = (ZimLaunchResource) ctx.getValue("resource");
		TizenDeviceInfo deviceInfo = resource.getDeviceinfo();
		// A local port of 0 counts as not forwarded.
		int port = deviceInfo.getLocalPort() != 0 ? deviceInfo.getLocalPort() : deviceInfo.getRemotePort();
		String path = deviceInfo.getInspectorPath() == null ? "/" : deviceInfo.getInspectorPath();
		String url = "http://127.0.0.1:" + port + (path.startsWith("/") ? "" : "/") + path;
		logger.debug("Inspector URL: " + url);
		ctx.setValue("inspector url", url);
	}

	@Override
	public String getStepName() {
		return Messages.STEP_DEBUG_URL_SETTING;
	}
}
