/*
 * Stand-in for the device bridge client's SdbCommandRejectedException (the bridge client is not served).
 */
package org.ixvanix.sdblib.exception;

public class SdbCommandRejectedException extends Exception {
	private static final long serialVersionUID = 1L;

	public SdbCommandRejectedException(String message) {
		super(message);
	}
}
