package org.ixvanix.web.zimlaunch.exception;

/**
 * Exception that be caused by 'No connected Device'
 */
public class NoConnectedDeviceException extends TizenWebIDEException {
	private static final long serialVersionUID = -1230290190241368833L;

	public NoConnectedDeviceException() {
		super();
	}

	/**
	 * The superclass trims the message before storing it.
	 */
	public NoConnectedDeviceException(String message) {
		super(message);
	}
}
