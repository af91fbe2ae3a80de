package org.ixvanix.common.file;

/**
 * Access to the folder resources are read from.
 */
public interface IFileHandler {
	String getCurrentWorkingDirectory();
}
