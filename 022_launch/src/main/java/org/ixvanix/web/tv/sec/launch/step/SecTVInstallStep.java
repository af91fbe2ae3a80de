/*
 * Overrides getLaunchCommand to return the command that SecTVWRTCommandUtil builds for the key
 * "INSTALL_COMMAND" and the resource inherited from InstallStep.
 */
package org.ixvanix.web.tv.sec.launch.step;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.web.tv.sec.launch.util.SecTVWRTCommandUtil;
import org.ixvanix.web.zimlaunch.core.IStep;
import org.ixvanix.web.zimlaunch.step.InstallStep;

/**
 * Installs the pushed widget with the TV's install command.
 */
public class SecTVInstallStep extends InstallStep {
	protected static final Logger logger = LoggerFactory
			.getLogger(SecTVInstallStep.class);

	public SecTVInstallStep(IStep step) {
		super(step);
	}

	@Override
	protected String getLaunchCommand() throws Exception {
		SecTVWRTCommandUtil secTVWRTCommandUtil = new SecTVWRTCommandUtil();
		// A new utility is made on each call, and resource is a field inherited from InstallStep.
		String cmd = secTVWRTCommandUtil.getCommand("INSTALL_COMMAND", null,
				resource);
		return cmd;
	}
}
