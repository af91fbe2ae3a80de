package org.ixvanix.common.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * String helpers
 * 
 */
public class StringUtil {

	private StringUtil() {
	}

	/**
	 * Splits the string at the separator characters; empty parts are left out
	 * 
	 * @param s
	 * @param sep
	 * @return
	 */
	public static String[] split(String s, String sep) {
		List<String> parts = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(s, sep);
		while (st.hasMoreTokens()) {
			parts.add(st.nextToken());
		}
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Returns a stream of the string's bytes in the platform charset
	 * 
	 * @param s
	 * @return
	 */
	public static InputStream toInputStream(String s) {
		return new ByteArrayInputStream(s.getBytes());
	}
}
