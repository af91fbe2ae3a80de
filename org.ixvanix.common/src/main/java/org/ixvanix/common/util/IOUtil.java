package org.ixvanix.common.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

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

	/**
	 * Reads the stream to its end as UTF-8 text
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static String getString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
