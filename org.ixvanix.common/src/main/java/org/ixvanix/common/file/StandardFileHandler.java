package org.ixvanix.common.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the files under a root folder of the local file system
 * 
 */
public class StandardFileHandler implements FileHandler {
	private final String root;

	/**
	 * Constructor
	 * 
	 * @param root
	 *            the folder the paths are relative to
	 */
	public StandardFileHandler(String root) {
		this.root = root;
	}

	@Override
	public InputStream getContents(String path) throws IOException {
		return new FileInputStream(new File(root, path));
	}

	@Override
	public String getCurrentWorkingDirectory() {
		return root;
	}
}
