/*
 * Stand-in for the device bridge client's IO helper (the bridge client is not served).
 */
package org.ixvanix.sdblib.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {
	/** Closes each Closeable, ignoring errors and nulls. */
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
