package org.ixvanix.web.zimlaunch.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.ixvanix.common.launch.context.ILaunchContext;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEExceptionCode;
import org.ixvanix.web.zimlaunch.notification.TizenWebNotifier;

/**
 * A step made of child steps that run in order. Null children are skipped.
 */
public class CompositeStep implements IStep {
	protected final List<IStep> steps = new ArrayList<IStep>();
	/** Work units of this step, of them still remaining, and its share of the notifier's work. */
	protected int work, rwork, pwork;

	public CompositeStep(IStep... steps) {
		if (steps != null) {
			for (IStep step : steps) {
				if (step != null) {
					this.steps.add(step);
				}
			}
		}
	}

	@Override
	public void executeStep(ILaunchContext ctx) throws Exception {
		TizenWebNotifier notifier = (TizenWebNotifier) ctx.getValue("notifier");
		for (IStep step : steps) {
			if (notifier != null && notifier.getMonitor() != null && notifier.getMonitor().isCanceled()) {
				handleCancelEvent(notifier, notifier.getMonitor());
			}
			step.executeStep(ctx);
		}
	}

	@Override
	public String getStepName() {
		return "";
	}

	public List<IStep> getSteps() {
		return steps;
	}

	/**
	 * Returns the share of this step's part of the progress that the given percent of its work is.
	 */
	protected int getWorkCount(int percent) {
		return pwork * percent / 100;
	}

	protected String makeErrorDescription(TizenWebIDEExceptionCode code) {
		return getStepName() + ": " + code.getDescription() + " (" + code.getCode() + ")";
	}

	/**
	 * Ends the launch when the user cancelled it.
	 */
	protected void handleCancelEvent(TizenWebNotifier notifier, IProgressMonitor monitor) {
		if (monitor != null && monitor.isCanceled()) {
			notifier.notifyEnd("Canceled", null);
			throw new OperationCanceledException();
		}
	}
}
