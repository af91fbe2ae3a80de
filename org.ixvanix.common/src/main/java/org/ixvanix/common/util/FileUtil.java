package org.ixvanix.common.util;

import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.CoreException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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

	/**
	 * Copies a file, creating the target's folders and replacing an existing target.
	 */
	public static void copyTo(String src, String dst) throws IOException {
		File target = new File(dst);
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		Files.copy(new File(src).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * The file name without its last extension: "rest.js" gives "rest".
	 */
	public static String getFileNameWithoutExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? fileName : fileName.substring(0, dot);
	}
}
