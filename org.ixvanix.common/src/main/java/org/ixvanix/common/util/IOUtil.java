package org.ixvanix.common.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers
 * 
 */
public class IOUtil {

	private IOUtil() {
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

	/**
	 * Closes the closeable, if any, ignoring a failure
	 * 
	 * @param c
	 */
	public static void tryClose(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			// ignore
		}
	}
}
