package org.ixvanix.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers.
 */
public class StringUtil {
	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	/**
	 * Returns the text without leading and trailing white space; null stays null.
	 */
	public static String trim(String text) {
		return text == null ? null : text.trim();
	}

	/**
	 * Splits the text at each occurrence of the delimiter (taken literally). Null gives an empty
	 * array.
	 */
	public static String[] split(String text, String delimiter) {
		if (text == null) {
			return new String[0];
		}
		return text.split(Pattern.quote(delimiter));
	}

	/**
	 * Returns the capture groups of a full match of the pattern, or null when it does not match.
	 */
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
