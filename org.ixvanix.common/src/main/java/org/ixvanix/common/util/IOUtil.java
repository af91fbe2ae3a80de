package org.ixvanix.common.util;

import java.io.Closeable;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stream helpers
 * 
 */
public class IOUtil {

	private IOUtil() {
	}

	/**
	 * try to close several system objects, instances of Closeable, Socket, ServerSocket.
	 * 
	 * For example:
	 * IOUtil.tryClose(fileInputStream, fileOutputStream);
	 */
	public static void tryClose(final Object... closeables) {
		if (closeables == null) {
			return;
		}

		for (Object obj : closeables) {
			if (obj != null) {
				try {
					if (obj instanceof Closeable) {
						((Closeable) obj).close();
					} else if (obj instanceof Socket) {
						((Socket) obj).close();
					} else if (obj instanceof ServerSocket) {
						((ServerSocket) obj).close();
					}
				} catch (final IOException e) {
				}
			}
		}
	}
}
