package org.ixvanix.web.project.wizard.tests;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Finds the widgets of a wizard page and waits for the jobs it starts
 */
final class WizardTestUtil {

	private WizardTestUtil() {
	}

	/**
	 * Returns the controls of the type under the parent, in tree order
	 */
	static <T extends Control> List<T> find(Control parent, Class<T> type) {
		List<T> result = new ArrayList<T>();
		if (type.isInstance(parent)) {
			result.add(type.cast(parent));
		}
		if (parent instanceof Composite) {
			for (Control child : ((Composite) parent).getChildren()) {
				result.addAll(find(child, type));
			}
		}
		return result;
	}

	/**
	 * Runs the UI event loop until no job of that name is left (at most a minute)
	 */
	static void waitForJob(String name) {
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			while (Display.getCurrent().readAndDispatch()) {
				// drain the UI queue
			}
			boolean running = false;
			for (Job job : Job.getJobManager().find(null)) {
				running |= name.equals(job.getName());
			}
			if (!running) {
				while (Display.getCurrent().readAndDispatch()) {
					// run what the job posted
				}
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
