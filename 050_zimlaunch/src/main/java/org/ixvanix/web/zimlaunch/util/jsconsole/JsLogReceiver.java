/*
 * Takes log lines in batches from the DlogReceiver base and prints those that contain the set
 * package id to a console. close and init flip one flag that both stops printing and is reported
 * through isCancelled. Nothing prints until a console manager is set.
 */
package org.ixvanix.web.zimlaunch.util.jsconsole;

import org.ixvanix.common.ui.CommonColor;
import org.ixvanix.common.ui.view.console.ConsoleManager2;
import org.ixvanix.sdblib.dlog.DlogFormat;
import org.ixvanix.sdblib.receiver.DlogReceiver;

/**
 * Prints the log lines of one package to a JS log console.
 */
public class JsLogReceiver extends DlogReceiver {
	private ConsoleManager2 consoleManager;
	private String packageID = "";
	private volatile boolean isClosed;

	public JsLogReceiver() {
		super(DlogFormat.TIME);
		setTrimLines(false);
	}

	public void init() {
		isClosed = false;
	}

	@Override
	public boolean isCancelled() {
		return isClosed;
	}

	@Override
	public void close() {
		isClosed = true;
	}

	public void setPackageID(String packageID) {
		this.packageID = packageID == null ? "" : packageID;
	}

	public void setConsoleManager(ConsoleManager2 consoleManager) {
		this.consoleManager = consoleManager;
	}

	@Override
	public void processNewLines(String[] lines) {
		if (isClosed || consoleManager == null) {
			return;
		}
		for (String line : lines) {
			// This is a plain substring test, so with the default empty id every line passes.
			if (line.contains(packageID)) {
				consoleManager.println(line, 0, CommonColor.BLACK);
			}
		}
	}
}
