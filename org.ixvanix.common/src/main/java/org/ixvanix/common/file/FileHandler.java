package org.ixvanix.common.file;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the files of one file tree by their relative paths
 * 
 */
public interface FileHandler {
	/**
	 * Returns the contents of the file at the relative path
	 * 
	 * @param path
	 * @return
	 * @throws IOException
	 */
	public InputStream getContents(String path) throws IOException;

	/**
	 * Returns the root folder the paths are relative to
	 */
	public String getCurrentWorkingDirectory();
}
