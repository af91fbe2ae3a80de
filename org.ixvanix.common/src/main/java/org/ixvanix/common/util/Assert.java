package org.ixvanix.common.util;

/**
 * Argument checks
 */
public class Assert {

	private Assert() {
	}

	/**
	 * Throws IllegalArgumentException when the object is null
	 */
	public static void notNull(Object object) {
		if (object == null) {
			throw new IllegalArgumentException("null argument");
		}
	}
}
