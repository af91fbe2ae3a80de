package org.ixvanix.common.util.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records what the user does in the IDE (usage events) in the log
 * 
 */
public class UserLogger {

	private static final Logger logger = LoggerFactory.getLogger(UserLogger.class);

	private UserLogger() {
	}

	/**
	 * Records a usage event
	 * 
	 * @param event
	 */
	public static void event(String event) {
		logger.info("event: {}", event);
	}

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
