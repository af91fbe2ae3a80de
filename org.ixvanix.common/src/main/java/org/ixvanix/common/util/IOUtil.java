/*
 * Stream helpers that close or flush any number of objects quietly, copy one stream into another
 * through an 8 KB buffer, and read a stream or file as UTF-8 text. getString builds on redirect,
 * which flushes through tryFlush. getFileContent releases its readers through tryClose.
 */
package org.ixvanix.common.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class IOUtil {
	private static final int BUFFER_SIZE = 8192;
	
	/**
	 * try to close several system objects, instances of Closeable, Socket, ServerSocket.
	 * 
	 * For example:
	 * IOUtil.tryClose(fileInputStream, fileOutputStream);
	 */
	public static void tryClose(final Object... closeables) {
		// A null array, null elements and objects of other types are skipped. Each IOException is
		// swallowed so that every remaining object still gets its close attempt.
		if (closeables == null) {
			return;
		}
		
		for (Object obj : closeables) {
			if (obj != null) {
				try {
					if (obj instanceof Closeable) {
						((Closeable)obj).close();
					} else if (obj instanceof Socket) {
						((Socket)obj).close();
					} else if (obj instanceof ServerSocket) {
						((ServerSocket)obj).close();
					}
				} catch (final IOException e) {
				}
			}
		}
	}

	public static void tryFlush(final Flushable... flushables) {
		if (flushables == null) {
			return;
		}
		
		// As with tryClose, one failing flush does not stop the others.
		for (Flushable flushable : flushables) {
			if (flushable != null) {
				try {
					flushable.flush();
				} catch (IOException e) {
				}
			}
		}
	}
	
	public static void redirect(final InputStream in, final OutputStream out) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int nRead = 0;
		// Copying stops at the first read that returns -1, at the end of the stream.
		while ((nRead = in.read(buffer)) > 0) {
			out.write(buffer, 0, nRead);
		}
		// out is flushed but left open; closing it is up to the caller.
		IOUtil.tryFlush(out);
	}

	/**
	 * Reads the stream to its end as UTF-8 text; closes nothing.
	 */
	public static String getString(final InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		redirect(in, out);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
	
	/**
	 * Returns null for a null path, a missing file or any exception. Otherwise every line,
	 * including the last, is followed by "\n".
	 */
	public static String getFileContent(final String path) {
		if (path == null) {
			return null;
		}
		InputStreamReader isr = null;
		BufferedReader br = null;
		String temp = null;
		StringBuffer content = new StringBuffer();
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(path);
			isr = new InputStreamReader(inputStream, "utf-8");
			br = new BufferedReader(isr);

			while ((temp = br.readLine()) != null) {
				content.append(temp + "\n");
			}
			inputStream.close();
			isr.close();
			br.close();
		} catch (FileNotFoundException e) {

			return null;
		} catch (final RuntimeException e) {

			return null;
		} catch (Exception e) {

			return null;
		} finally {
			tryClose(br, isr, inputStream);
		}
		return content.toString();
	}
}
