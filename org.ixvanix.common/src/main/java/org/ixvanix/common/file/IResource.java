package org.ixvanix.common.file;

import java.io.IOException;
import java.io.InputStream;

/**
 * A file to be packaged or checked, independent of the Eclipse workspace
 * 
 */
public interface IResource {
	/**
	 * Returns the contents of this resource
	 * 
	 * @return
	 * @throws IOException
	 */
	public InputStream getContents() throws IOException;

	/**
	 * Returns the path of this resource
	 * 
	 * @return
	 */
	public String getPath();

	/**
	 * Returns the handler that reads this resource's file tree; null for resources read otherwise
	 */
	public default FileHandler getFileHandler() {
		return null;
	}
}
