package org.ixvanix.web.webwidget.validator.util;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidatorJobHelper {

	protected static final Logger logger = LoggerFactory.getLogger(ValidatorJobHelper.class);

	Process process = null;
	IProgressMonitor monitor = null;

	public ValidatorJobHelper(Process process, IProgressMonitor monitor) {
		this.process = process;
		this.monitor = monitor;
	}

	/**
	 * Starts the cancel watcher and the output reader, then blocks until the process exits and
	 * returns the reader's lines.
	 */
	public ArrayList<String> doValidatorJobs() {

		GetResultListJob getResultListJob = new GetResultListJob(this.process.getInputStream());
		CheckCancelJob cancelJob = new CheckCancelJob(this.process, getResultListJob, this.monitor);
		cancelJob.start();
		getResultListJob.start();

		try {
			// An interrupt while waiting is only logged, and whatever list the reader holds is
			// still returned. The reader is joined so that the output is read to its end.
			this.process.waitFor();
			getResultListJob.join();
		} catch (InterruptedException ie) {
			logger.error(ie.getMessage(), ie);
		}
		return getResultListJob.getResultList();
	}
}
