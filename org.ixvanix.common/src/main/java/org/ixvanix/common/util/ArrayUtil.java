package org.ixvanix.common.util;

/**
 * Array helpers.
 */
public class ArrayUtil {
	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}
}
