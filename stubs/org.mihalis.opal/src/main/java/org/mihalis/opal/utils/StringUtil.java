/*
 * Stand-in for the Opal widget library's StringUtil (not served by any registry).
 */
package org.mihalis.opal.utils;

public class StringUtil {

	/**
	 * True for null or ""
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}
}
