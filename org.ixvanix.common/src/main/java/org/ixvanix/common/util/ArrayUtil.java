package org.ixvanix.common.util;

/**
 * Array helpers.
 */
public class ArrayUtil {
	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * Whether the array holds an element equal to the value.
	 */
	public static boolean contains(Object[] array, Object value) {
		if (array != null) {
			for (Object element : array) {
				if (ObjectUtil.equals(element, value)) {
					return true;
				}
			}
		}
		return false;
	}
}
