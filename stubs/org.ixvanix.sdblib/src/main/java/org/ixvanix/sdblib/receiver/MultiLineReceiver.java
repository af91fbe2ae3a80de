/*
 * Stand-in for the device bridge client's line-splitting receiver (the bridge client is not served).
 */
package org.ixvanix.sdblib.receiver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public abstract class MultiLineReceiver implements IShellOutputReceiver {
	private boolean trimLines = true;
	private String unfinished = "";

	public void setTrimLines(boolean trim) {
		trimLines = trim;
	}

	@Override
	public final void addOutput(byte[] data, int offset, int length) {
		if (isCancelled()) {
			return;
		}
		String text = unfinished + new String(data, offset, length, StandardCharsets.UTF_8);
		List<String> lines = new ArrayList<String>();
		int start = 0;
		int end;
		while ((end = text.indexOf('\n', start)) >= 0) {
			String line = text.substring(start, end);
			if (line.endsWith("\r")) {
				line = line.substring(0, line.length() - 1);
			}
			lines.add(trimLines ? line.trim() : line);
			start = end + 1;
		}
		unfinished = text.substring(start);
		if (!lines.isEmpty()) {
			processNewLines(lines.toArray(new String[lines.size()]));
		}
	}

	@Override
	public void flush() {
		if (!isCancelled() && unfinished.length() > 0) {
			String line = unfinished;
			unfinished = "";
			processNewLines(new String[] { trimLines ? line.trim() : line });
		}
		done();
	}

	/** Called at the end of the output; does nothing by default. */
	public void done() {
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	public abstract void processNewLines(String[] lines);
}
