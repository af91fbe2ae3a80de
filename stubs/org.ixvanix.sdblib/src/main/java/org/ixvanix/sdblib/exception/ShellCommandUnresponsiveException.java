/*
 * Stand-in for the device bridge client's ShellCommandUnresponsiveException (the bridge client is not served).
 */
package org.ixvanix.sdblib.exception;

public class ShellCommandUnresponsiveException extends Exception {
	private static final long serialVersionUID = 1L;

	public ShellCommandUnresponsiveException(String message) {
		super(message);
	}
}
