package org.ixvanix.common.util;

/**
 * String helpers
 */
public class StringUtil {

	private StringUtil() {
	}

	/**
	 * Returns true for null and for ""
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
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
