package org.ixvanix.common.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * IO helpers.
 */
public class IOUtil {
	/**
	 * Closes each Closeable, ignoring errors and nulls.
	 */
	public static void tryClose(Object... objs) {
		for (Object obj : objs) {
			if (obj instanceof Closeable) {
				try {
					((Closeable) obj).close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
	}
}
