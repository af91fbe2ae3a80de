/*
 * Measures a launch's progress in TOTAL_WORK units. notifyContents prints a message and advances
 * the progress, never past what remains, and notifyEnd finishes the monitor. A null monitor is
 * replaced so that callers need not check for it.
 */
package org.ixvanix.web.zimlaunch.notification;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Reports a launch's progress to its progress monitor and the web launch console.
 */
public class TizenWebNotifier {
	public static final int TOTAL_WORK = 100;
	private final IProgressMonitor monitor;
	private final TizenWebConsole console;
	private int remainWork = TOTAL_WORK;

	public TizenWebNotifier(IProgressMonitor monitor, TizenWebConsole console) {
		this.monitor = monitor == null ? new NullProgressMonitor() : monitor;
		this.console = console;
		this.monitor.beginTask("", TOTAL_WORK);
	}

	/**
	 * Prints the message and advances the progress by the given work.
	 */
	public void notifyContents(String message, int work) {
		if (console != null && message != null) {
			console.println(message);
		}
		monitor.subTask(message == null ? "" : message);
		// For example, work 30 with 20 remaining advances 20; negative work advances nothing.
		int done = Math.max(0, Math.min(work, remainWork));
		monitor.worked(done);
		remainWork -= done;
	}

	public void notifyEnd(String message, Object result) {
		if (console != null && message != null) {
			console.println(message);
		}
		monitor.done();
		remainWork = 0;
	}

	public int getRemainWork() {
		return remainWork;
	}

	public int getPercentRemainWork(int percent) {
		// Integer share of what remains; for example, 80 remaining at 25 percent gives 20.
		return remainWork * percent / 100;
	}

	public IProgressMonitor getMonitor() {
		return monitor;
	}
}
