package org.ixvanix.web.packager.core.exception;

public class PackageException extends Exception {
	private static final long serialVersionUID = 7119294943396054907L;

	/**
	 * Constructor
	 * 
	 * @param e
	 */
	public PackageException(Exception e) {
		// The message becomes the cause's toString() text, as Throwable does for a lone cause.
		super(e);
	}

	/**
	 * Constructor
	 * 
	 * @param e
	 * @param message
	 */
	public PackageException(Exception e, String message) {
		super(message, e);
	}

	/**
	 * Constructor
	 * 
	 * @param message
	 */
	public PackageException(String message) {
		super(message);
	}
}
