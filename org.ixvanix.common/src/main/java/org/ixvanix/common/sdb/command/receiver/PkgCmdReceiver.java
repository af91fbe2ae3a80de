package org.ixvanix.common.sdb.command.receiver;

import org.ixvanix.common.ui.view.console.ConsoleManager2;

/**
 * Collects package manager output ("spid[..] key[..] val[..]" lines).
 */
public class PkgCmdReceiver extends CommandOutputReceiver {
	public PkgCmdReceiver(ConsoleManager2 console) {
		super(console);
	}

	/**
	 * True when the package manager ended with "key[end] val[ok]".
	 */
	public boolean isSucceeded() {
		for (String line : lines) {
			if (line.contains("key[end] val[ok]")) {
				return true;
			}
		}
		return false;
	}
}
