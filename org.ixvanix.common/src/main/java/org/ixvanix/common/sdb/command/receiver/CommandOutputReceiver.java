/*
 * Adds every output line it receives to one list and, when a console was given, prints each line
 * there as it arrives.
 */
package org.ixvanix.common.sdb.command.receiver;

import java.util.ArrayList;
import java.util.List;

import org.ixvanix.common.ui.view.console.ConsoleManager2;
import org.ixvanix.sdblib.receiver.MultiLineReceiver;

/**
 * Collects the output lines of a device command and echoes them to a console.
 */
public class CommandOutputReceiver extends MultiLineReceiver {
	protected final ConsoleManager2 console;
	protected final List<String> lines = new ArrayList<String>();

	public CommandOutputReceiver(ConsoleManager2 console) {
		this.console = console;
	}

	@Override
	public void processNewLines(String[] newLines) {
		for (String line : newLines) {
			lines.add(line);
			if (console != null) {
				console.println(line);
			}
		}
	}

	/**
	 * The live list, never cleared here, so lines from every earlier command stay at its front.
	 */
	public List<String> getLines() {
		return lines;
	}
}
