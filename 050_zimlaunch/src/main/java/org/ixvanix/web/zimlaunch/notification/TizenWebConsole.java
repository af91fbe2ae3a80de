package org.ixvanix.web.zimlaunch.notification;

import org.ixvanix.common.ui.view.console.ConsoleManager2;

/**
 * The console that shows the progress and device output of web launches.
 */
public class TizenWebConsole extends ConsoleManager2 {
	public static final String NAME = "Web Launch"; //$NON-NLS-1$
	private static TizenWebConsole instance;

	private TizenWebConsole() {
		super(NAME, false);
	}

	public static synchronized TizenWebConsole getInstance() {
		if (instance == null) {
			instance = new TizenWebConsole();
		}
		return instance;
	}
}
