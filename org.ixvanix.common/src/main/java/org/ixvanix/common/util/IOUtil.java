package org.ixvanix.common.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * I/O helpers.
 */
public class IOUtil {

	private IOUtil() {
	}

	/**
	 * Closes each {@link Closeable} given, in order, ignoring nulls and failures.
	 */
	public static void tryClose(Object... closeables) {
		for (Object closeable : closeables) {
			if (closeable instanceof Closeable) {
				try {
					((Closeable) closeable).close();
				} catch (IOException e) {
					// closing is best effort
				}
			}
		}
	}
}
