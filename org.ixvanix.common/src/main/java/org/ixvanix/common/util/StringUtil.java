package org.ixvanix.common.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers
 * 
 */
public class StringUtil {

	private StringUtil() {
	}

	/**
	 * Returns whether the string is null or has no character
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Splits the string at any of the delimiter characters; empty parts are left out
	 * 
	 * @param str
	 * @param delim
	 * @return
	 */
	public static String[] split(String str, String delim) {
		List<String> parts = new ArrayList<String>();
		if (str != null) {
			StringTokenizer tokenizer = new StringTokenizer(str, delim);
			while (tokenizer.hasMoreTokens()) {
				parts.add(tokenizer.nextToken());
			}
		}
		return parts.toArray(new String[0]);
	}

	/**
	 * Returns the names of the given constants, in their order
	 */
	public static String[] enumNameToStringArray(Enum<?>[] values) {
		String[] names = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			names[i] = values[i].name();
		}
		return names;
	}

	/**
	 * Returns a stream of the string's bytes in the platform charset
	 * 
	 * @param s
	 * @return
	 */
	public static InputStream toInputStream(String s) {
		return new ByteArrayInputStream(s.getBytes());
	}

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
