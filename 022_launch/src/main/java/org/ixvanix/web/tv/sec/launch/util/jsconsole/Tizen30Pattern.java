package org.ixvanix.web.tv.sec.launch.util.jsconsole;

import java.util.regex.Pattern;

/**
 * Pattern class for tizen 3.0.<br/><br/>
 */
public class Tizen30Pattern {
	
	/** DLog pattern for TV. */
	private static final Pattern TV_LOG_PATTERN = Pattern
			.compile("(\\d{2}-\\d{2}\\s\\d{2}:\\d{2}:\\d{2})\\.?\\d*\\+?\\d*\\s+(.*)\\(\\s(\\d+)\\):\\s(.*)"); //$NON-NLS-1$
	
	/** A generic Log message pattern. - "[Ecore] file:nameForm<FailTC:00467><file::name>" */
	private static final Pattern LOG_MSG_PATTERN = Pattern
			.compile("\\[([^/]*)\\] file:(?:\\S*/)?([^/]*).*$"); //$NON-NLS-1$
	
	/**
	 * Groups are date and time, tag, PID and message. For example, "01-02 03:04:05.678+0900 TAG(
	 * 123): msg" gives "01-02 03:04:05", "TAG", "123" and "msg".
	 */
	public static Pattern getTVLogPattern(){
		return TV_LOG_PATTERN;
	}
	
	/**
	 * Group 1 is the bracketed name, for example "Ecore".
	 */
	public static Pattern getLogMsgPattern(){
		return LOG_MSG_PATTERN;
	}

}
