/*
 * Supplies the TV-specific command that creates the package directory on the device during the
 * transfer.
 */
package org.ixvanix.web.tv.sec.launch.step;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.web.tv.sec.launch.util.SecTVWRTCommandUtil;
import org.ixvanix.web.zimlaunch.step.TransferStep;

public class SecTVTransferStep extends TransferStep {
	protected static final Logger logger = LoggerFactory
			.getLogger(SecTVTransferStep.class);

	/**
	 * Builds MK_DIR_COMMAND for dirPKG; if building fails, the stack trace is printed and an empty
	 * string is returned.
	 */
	protected String makeCreateCommand(String dirPKG) {
		SecTVWRTCommandUtil secTVWRTCommandUtil = new SecTVWRTCommandUtil();
		String cmd = ""; //$NON-NLS-1$

		try {
			cmd = secTVWRTCommandUtil.getCommand("MK_DIR_COMMAND", dirPKG,
					resource);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cmd;

	}
}
