/*
 * Stand-in for the device bridge client's string helper (the bridge client is not served).
 */
package org.ixvanix.sdblib.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	/** Returns the capture groups of a full match of the pattern, or null when it does not match. */
	public static String[] split(String text, Pattern pattern) {
		if (text == null) {
			return null;
		}
		Matcher matcher = pattern.matcher(text);
		if (!matcher.matches()) {
			return null;
		}
		String[] groups = new String[matcher.groupCount()];
		for (int i = 0; i < groups.length; i++) {
			groups[i] = matcher.group(i + 1);
		}
		return groups;
	}
}
