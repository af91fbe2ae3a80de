package org.ixvanix.web.zimlaunch.debug.core;

import org.ixvanix.sdblib.app.IApplication;
import org.ixvanix.sdblib.app.IApplicationListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Follows the start of the service apps of a hybrid web app being debugged.
 */
public class HybridAppDebugListener implements IApplicationListener {
	private static final Logger logger = LoggerFactory.getLogger(HybridAppDebugListener.class);

	@Override
	public void onStarted(IApplication application) {
		logger.debug("started: {}", application.getAppId());
	}
}
