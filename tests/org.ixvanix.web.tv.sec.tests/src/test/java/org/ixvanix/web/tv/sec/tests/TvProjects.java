/*
 * Gives tests web projects of a chosen platform, a way to write a workspace file whether or not it
 * already exists, and a 20 s wait that keeps the UI responsive. project reuses an existing
 * project, opens it, and rewrites its .tproject on every call.
 */
package org.ixvanix.web.tv.sec.tests;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Display;

/** Web projects of a platform, as the new-project wizard leaves them. */
final class TvProjects {

	static IProject project(String name, String platform) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// An existing project is reused rather than recreated, so names can repeat across tests
		// and runs.
		if (!project.exists()) {
			project.create(null);
		}
		project.open(null);
		// The platform name is the caller's value, while the version element is always 5.0.
		write(project.getFile(".tproject"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tproject><platforms><platform><name>"
				+ platform + "</name><version>5.0</version></platform></platforms></tproject>\n");
		return project;
	}

	static void write(IFile file, String text) throws CoreException {
		// Content is encoded as UTF-8, matching the XML declaration written by project.
		ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		if (file.exists()) {
			// Replaces the contents with force true and keepHistory false, so no local history
			// entry is kept.
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
	}

	/** Runs the UI loop until the condition holds or 20 s pass. */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// Null when called off the UI thread; the loop then just sleeps and polls.
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// Events are dispatched while any are pending; the 20 ms sleep happens only when the
			// queue is empty or there is no display.
			if (display == null || !display.readAndDispatch()) {
				Thread.sleep(20);
			}
		}
		return true;
	}

	private TvProjects() {
	}
}
