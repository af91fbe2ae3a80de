/*
 * Stand-in for the device bridge client's TimeoutException (the bridge client is not served).
 */
package org.ixvanix.sdblib.exception;

public class TimeoutException extends Exception {
	private static final long serialVersionUID = 1L;

	public TimeoutException(String message) {
		super(message);
	}
}
