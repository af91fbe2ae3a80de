package org.ixvanix.web.tv.sec.launch.util.jsconsole;

import java.util.regex.Pattern;

/**
 * Log line patterns of platform 2.4 devices. The TV and emulator patterns have five groups: time,
 * "L/TAG", level letter, pid, message.
 */
public class Tizen24Pattern {
	
	// e.g. "[  123.456] I/ConsoleMessage( 1234): file:///.../main.js:3:text"
	private static final Pattern TV_LOG_PATTERN = Pattern
			.compile("\\[\\s*(\\d+\\.\\d+)\\]\\s+((\\w)/[^(]*)\\(\\s*(\\d+)\\):\\s(.*)"); //$NON-NLS-1$
	
	// e.g. "01-02 03:04:05.678 I/ConsoleMessage( 1234): file:///.../main.js:3:text"
	private static final Pattern EMULATOR_LOG_PATTERN = Pattern
			.compile("(\\d{2}-\\d{2}\\s\\d{2}:\\d{2}:\\d{2}\\.\\d+)\\s+((\\w)/[^(]*)\\(\\s*(\\d+)\\):\\s(.*)"); //$NON-NLS-1$
	
	private static final Pattern LOG_MSG_PATTERN = Pattern
			.compile("\\[([^/]*)\\] file:(?:\\S*/)?([^/]*).*$"); //$NON-NLS-1$
	
	public static Pattern getTVLogPattern(){
		return TV_LOG_PATTERN;
	}
	
	public static Pattern getEmulatorLogPattern(){
		return EMULATOR_LOG_PATTERN;
	}
	
	public static Pattern getLogMsgPattern(){
		return LOG_MSG_PATTERN;
	}
}
