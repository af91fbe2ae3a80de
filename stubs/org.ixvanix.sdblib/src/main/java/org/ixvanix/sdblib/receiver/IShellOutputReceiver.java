/*
 * Stand-in for the device bridge client's shell output receiver (the bridge client is not served).
 */
package org.ixvanix.sdblib.receiver;

public interface IShellOutputReceiver {
	/** Called with each chunk of output the device sends. */
	void addOutput(byte[] data, int offset, int length);

	/** Called once the command has ended. */
	void flush();

	/** When true, the bridge stops reading the command's output. */
	boolean isCancelled();
}
