/*
 * Watches a running validator process from its own thread, checking once a second. If the progress
 * monitor reports a cancel, it destroys the process and stops. Once the watched thread, the output
 * reader, has ended, it stops too.
 */
package org.ixvanix.web.webwidget.validator.util;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckCancelJob extends Thread {

	protected static final Logger logger = LoggerFactory.getLogger(CheckCancelJob.class);

	private IProgressMonitor monitor;
	private boolean isFinished;
	private Process process = null;
	private Thread threadToCheck = null;

	public CheckCancelJob(Process process, Thread threadToCheck, IProgressMonitor _monitor) {
		this.setName("checkCancelJobThread");
		this.monitor = _monitor;
		this.process = process;
		this.threadToCheck = threadToCheck;
	}

	@Override
	public void run() {
		this.isFinished = false;
		try {
			while (!this.isFinished) {
				Thread.sleep(1000);
				if (this.monitor.isCanceled()) {
					this.setFinishFlag(true);
					this.process.destroy();
					break;
				}
				// Ends the loop without another sleep, so the watcher outlives the reader by at
				// most about one second.
				if (!this.threadToCheck.isAlive()) {
					this.setFinishFlag(true);
				}
			}
		} catch (InterruptedException ie) {
			logger.error(ie.getMessage(), ie);
		}
	}

	private void setFinishFlag(boolean value) {
		this.isFinished = value;
	}
}
