package org.ixvanix.web.zimlaunch.exception;

/**
 * Exception that be caused by no selected project
 */
public class NoProjectException extends TizenWebIDEException {
	private static final long serialVersionUID = 6962092451256700093L;

	public NoProjectException() {
		super();
	}

	/**
	 * Passed to TizenWebIDEException, which trims it.
	 */
	public NoProjectException(String message) {
		super(message);
	}
}
