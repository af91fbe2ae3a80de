package org.ixvanix.common.util;

import java.io.File;

/**
 * File system helpers
 * 
 */
public class FileUtil {

	private FileUtil() {
	}

	/**
	 * Returns whether a file or folder exists at the path
	 * 
	 * @param path
	 * @return
	 */
	public static boolean isExist(String path) {
		return path != null && new File(path).exists();
	}
}
