/*
 * create replaces any project of the same name with a fresh one that holds a copy of the bundled
 * config.xml. read decodes a workspace file with the file's own charset, so text assertions see
 * the XML as written.
 */
package org.ixvanix.web.editor.configuration.tests;

import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.FrameworkUtil;

/**
 * Makes workspace projects holding the test bundle's data/config.xml
 */
final class TestProjects {

	private TestProjects() {
	}

	static IProject create(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// Deleting first, contents included, lets a name be reused across runs, because creating
		// an existing project throws.
		if (project.exists()) {
			project.delete(true, true, null);
		}
		project.create(null);
		project.open(null);
		// The false argument opens the path as given, with no $nl$-style substitution.
		try (InputStream in = FileLocator.openStream(FrameworkUtil.getBundle(TestProjects.class),
				new Path("data/config.xml"), false)) {
			project.getFile("config.xml").create(in, true, null);
		}
		return project;
	}

	static String read(IFile file) throws CoreException, java.io.IOException {
		try (InputStream in = file.getContents(true)) {
			// Decodes with the file's charset rather than a fixed one.
			return new String(in.readAllBytes(), file.getCharset());
		}
	}
}
