package org.ixvanix.common.util;

import org.eclipse.swt.widgets.Display;

/**
 * SWT helpers.
 */
public class SWTUtil {
	/**
	 * Runs the code in the UI thread and waits for it.
	 */
	public static void syncExec(Runnable runnable) {
		Display display = Display.getCurrent();
		if (display != null) {
			runnable.run();
		} else {
			Display.getDefault().syncExec(runnable);
		}
	}
}
