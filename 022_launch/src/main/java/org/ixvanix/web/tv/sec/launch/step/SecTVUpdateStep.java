/*
 * Builds the update step's launch command from the INSTALL_COMMAND_2 template of
 * SecTVWRTCommandUtil, filled from the launch resource inherited from UpdateStep.
 */
package org.ixvanix.web.tv.sec.launch.step;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.web.tv.sec.launch.util.SecTVWRTCommandUtil;
import org.ixvanix.web.zimlaunch.step.UpdateStep;

public class SecTVUpdateStep extends UpdateStep {

	protected static final Logger logger = LoggerFactory
			.getLogger(SecTVUpdateStep.class);

	@Override
	protected String getLaunchCommand() throws Exception {
		SecTVWRTCommandUtil secTVWRTCommandUtil = new SecTVWRTCommandUtil();
		// The null second argument means no extra value is supplied to the template.
		String cmd = secTVWRTCommandUtil.getCommand("INSTALL_COMMAND_2", null,
				resource);
		return cmd;
	}

}
