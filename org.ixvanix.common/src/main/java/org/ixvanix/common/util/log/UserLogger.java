package org.ixvanix.common.util.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs the start and end of user operations.
 */
public class UserLogger {
	private static final Logger logger = LoggerFactory.getLogger(UserLogger.class);

	public static void start(String category, String event) {
		logger.debug("start {}{}", category, event);
	}

	public static void end(String category, String event) {
		logger.debug("end {}{}", category, event);
	}

	public static void end(String event) {
		logger.debug("end {}", event);
	}
}
