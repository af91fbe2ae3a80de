package org.ixvanix.web.tv.sec.launch.step;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.launch.context.ILaunchContext;
import org.ixvanix.web.tv.sec.launch.Activator;
import org.ixvanix.web.tv.sec.launch.util.SecTVWRTCommandUtil;
import org.ixvanix.web.zimlaunch.core.IStep;
import org.ixvanix.web.zimlaunch.resource.ZimLaunchResource;
import org.ixvanix.web.zimlaunch.step.Messages;
import org.ixvanix.web.zimlaunch.util.CommandLauncher;

/**
 * Stops the app on the TV: KILL_COMMAND when apps are started with app_launcher, else
 * WAS_KILL_COMMAND. It reads the context itself, so it can run before any other step has.
 */
public class SecTVKillStep implements IStep {
	protected static final Logger logger = LoggerFactory
			.getLogger(SecTVKillStep.class);

	protected String getKey() {
		return "app_launcher".equals(Activator.getWebAppLaunchCommand()) ? "KILL_COMMAND"
				: "WAS_KILL_COMMAND";
	}

	@Override
	public void executeStep(ILaunchContext ctx) throws Exception {
		ZimLaunchResource resource = (ZimLaunchResource) ctx.getValue("resource");
		CommandLauncher launcher = (CommandLauncher) ctx.getValue("command launcher");
		if (resource == null || launcher == null) {
			return;
		}
		String cmd = new SecTVWRTCommandUtil().getCommand(getKey(), null, resource);
		logger.debug("Command for killing: " + cmd);
		launcher.runCommand(cmd, false);
	}

	@Override
	public String getStepName() {
		return Messages.KILL_PACKAGE;
	}
}
