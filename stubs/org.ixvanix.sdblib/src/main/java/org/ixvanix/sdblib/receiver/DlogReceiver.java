/*
 * Stand-in for the device bridge client's log stream receiver (the bridge client is not served).
 */
package org.ixvanix.sdblib.receiver;

import java.io.Closeable;
import java.io.IOException;

import org.ixvanix.sdblib.dlog.DlogFormat;

public abstract class DlogReceiver extends MultiLineReceiver implements Closeable {
	private DlogFormat dlogFormat;
	private boolean closed;

	public DlogReceiver(DlogFormat dlogFormat) {
		this.dlogFormat = dlogFormat;
	}

	public DlogFormat getDlogFormat() {
		return dlogFormat;
	}

	public void setDlogFormat(DlogFormat dlogFormat) {
		this.dlogFormat = dlogFormat;
	}

	@Override
	public boolean isCancelled() {
		return closed;
	}

	@Override
	public void close() throws IOException {
		closed = true;
	}
}
