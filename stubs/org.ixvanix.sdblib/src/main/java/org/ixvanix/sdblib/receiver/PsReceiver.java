/*
 * Stand-in for the device bridge client's process table receiver (the bridge client is not served).
 * It reads "ps -ef" style output: a header line, then one row per process whose last column
 * (CMD) may contain spaces.
 */
package org.ixvanix.sdblib.receiver;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PsReceiver extends MultiLineReceiver implements Closeable {
	private String[] header;
	private final List<PsInfo> infos = new ArrayList<PsInfo>();

	@Override
	public void processNewLines(String[] lines) {
		for (String line : lines) {
			if (line.isEmpty()) {
				continue;
			}
			if (header == null) {
				header = line.trim().split("\\s+");
				continue;
			}
			String[] cols = line.trim().split("\\s+", header.length);
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < header.length && i < cols.length; i++) {
				row.put(header[i], cols[i]);
			}
			infos.add(new PsInfo(row));
		}
	}

	public PsInfo[] getPsInfos() {
		return infos.toArray(new PsInfo[infos.size()]);
	}

	@Override
	public void close() {
	}
}
