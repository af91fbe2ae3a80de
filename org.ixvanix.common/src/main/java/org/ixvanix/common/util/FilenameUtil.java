package org.ixvanix.common.util;

/**
 * File name helpers.
 */
public class FilenameUtil {
	/**
	 * Returns the last segment of a path.
	 */
	public static String getName(String path) {
		if (path == null) {
			return null;
		}
		String p = path.replace('\\', '/');
		return p.substring(p.lastIndexOf('/') + 1);
	}

	/**
	 * Returns the path relative to the base folder, or the path itself when it is not under it.
	 */
	public static String getRelativePath(String base, String path) {
		String b = base.replace('\\', '/');
		String p = path.replace('\\', '/');
		if (!b.endsWith("/")) {
			b += "/";
		}
		return p.startsWith(b) ? p.substring(b.length()) : p;
	}
}
