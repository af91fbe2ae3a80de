package org.ixvanix.common.util;

import java.net.URI;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Eclipse file system helpers
 */
public class EFSUtil {

	private EFSUtil() {
	}

	/**
	 * Copies a file or folder tree to the destination (EFS flags such as {@link EFS#OVERWRITE});
	 * a folder's children go into the destination folder
	 */
	public static void copy(URI source, URI destination, int options, IProgressMonitor monitor) throws CoreException {
		EFS.getStore(source).copy(EFS.getStore(destination), options, monitor);
	}
}
