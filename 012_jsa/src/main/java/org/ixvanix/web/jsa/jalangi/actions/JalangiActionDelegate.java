package org.ixvanix.web.jsa.jalangi.actions;

import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.ixvanix.web.jsa.jalangi.model.MemoryLeakModule;
import org.ixvanix.web.jsa.jalangi.util.JalangiCommandExecutor;

/**
 * JSA Handler Action Delegate class.
 */
public class JalangiActionDelegate {

	/**
	 * Read by the Stop Record action to choose between signalling browser clients and connecting
	 * to port 8082.
	 */
	public static boolean isBrowserMode = false;

	/**
	 * Action Start Memory Leak
	 */
	public static void startMemoryLeak() {
		// Cancels leftover jobs and kills old processes before a new run starts.
		clearExecutionEnvironment();

		isBrowserMode = false;

		MemoryLeakModule memoryLeakTest = new MemoryLeakModule(
				isBrowserMode);

		memoryLeakTest.start();
	}

	/**
	 *  Action Start Memory Leak
	 */
	public static void startMemoryLeakOnBrowser() {
		clearExecutionEnvironment();

		// Set before the module is built, and so before Stop Record can read it.
		isBrowserMode = true;

		MemoryLeakModule memoryLeakTest = new MemoryLeakModule(
				isBrowserMode);

		memoryLeakTest.start();
	}

	/**
	 *   Cancel running JSA jobs and kill the SDB and Node processes
	 */
	public static void clearExecutionEnvironment() {
		IJobManager jobMan = Job.getJobManager();
		// find(null) returns every job; only jobs in the "JSA" family are cancelled.
		Job[] allJobs = jobMan.find(null);
		for (int i = 0; i < allJobs.length; i++) {
			if (allJobs[i].belongsTo("JSA")) {
				allJobs[i].cancel();
			}
		}
		JalangiCommandExecutor.killSdbProcess();
		JalangiCommandExecutor.killNodeProcess();
	}

	/**
	 * Get Eclipse Shell
	 * 
	 * @return Shell Eclipse Shell instance
	 */
	public static Shell getShell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

}
