package org.ixvanix.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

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
}
