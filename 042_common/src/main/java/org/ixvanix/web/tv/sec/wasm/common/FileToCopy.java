package org.ixvanix.web.tv.sec.wasm.common;

/**
 * Contains item of list of files which must be copied during packaging
 */
public class FileToCopy {
	/**
	 * Paths are stored exactly as given; nothing here checks that they exist.
	 */
	private final String sourcePath;
	private final String destinationPath;

	public FileToCopy(final String source, final String destination) {
		this.sourcePath = source;
		this.destinationPath = destination;
	}

	public String getSource() {
		return this.sourcePath;
	}

	public String getDestination() {
		return this.destinationPath;
	}
}
