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
