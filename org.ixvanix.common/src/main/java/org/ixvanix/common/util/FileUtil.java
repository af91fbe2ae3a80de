package org.ixvanix.common.util;

import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.CoreException;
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

	/**
	 * Joins two path parts with exactly one '/' between them.
	 */
	public static String appendPath(String path, String child) {
		if (path == null || path.isEmpty()) {
			return child;
		}
		if (child == null || child.isEmpty()) {
			return path;
		}
		boolean slash = path.endsWith("/") || path.endsWith(File.separator);
		boolean childSlash = child.startsWith("/") || child.startsWith(File.separator);
		if (slash && childSlash) {
			return path + child.substring(1);
		}
		return slash || childSlash ? path + child : path + "/" + child;
	}

	/**
	 * Creates the folder and its missing parents
	 * 
	 * @throws CoreException when it cannot be created
	 */
	public static void createDirectory(File dir) throws CoreException {
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new CoreException(new Status(IStatus.ERROR, "org.ixvanix.common", "Cannot create " + dir)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
