package org.ixvanix.common.util;

/**
 * Object helpers.
 */
public class ObjectUtil {
	/**
	 * Null-safe equality.
	 */
	public static boolean equals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Returns the value, or the default when the value is null.
	 */
	public static <T> T nvl(T value, T defaultValue) {
		return value == null ? defaultValue : value;
	}
}
