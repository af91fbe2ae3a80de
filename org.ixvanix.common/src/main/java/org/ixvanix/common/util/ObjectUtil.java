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
}
