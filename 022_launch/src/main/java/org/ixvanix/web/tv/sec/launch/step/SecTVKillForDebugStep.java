package org.ixvanix.web.tv.sec.launch.step;

/**
 * Stops every running app, for devices that have a single web inspector port.
 */
public class SecTVKillForDebugStep extends SecTVKillStep {
	@Override
	protected String getKey() {
		return "ALL_KILL_COMMAND_FOR_DEBUG";
	}
}
