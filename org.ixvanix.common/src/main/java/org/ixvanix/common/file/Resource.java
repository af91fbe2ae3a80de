package org.ixvanix.common.file;

import java.io.IOException;
import java.io.InputStream;

/**
 * A file of a file tree, known by its path relative to the tree's root
 * 
 */
public class Resource implements IResource {
	private final FileHandler handler;
	private final String path;

	/**
	 * Constructor
	 * 
	 * @param handler
	 *            reads the file tree
	 * @param path
	 *            the relative path
	 */
	public Resource(FileHandler handler, String path) {
		this.handler = handler;
		this.path = path;
	}

	@Override
	public InputStream getContents() throws IOException {
		return handler.getContents(path);
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public FileHandler getFileHandler() {
		return handler;
	}
}
