/*
 * Checks that the five include-path containers named in CONTAINERS resolve to library files in a
 * JavaScript project. createProject gives a new project the JavaScript nature and writes
 * .settings/.jsdtscope with each container as a "con" entry. It also writes a config.xml, and a
 * .tproject naming platform tv 5.0 when asked. libraryPaths then lists the project's package
 * fragment roots and keeps only the library roots. With a platform, the five containers are
 * expected to give one library each in list order; without one, only the widget library. The
 * project field is shared by createProject, write and deleteProject, so createProject must run
 * first.
 */
package org.ixvanix.web.project.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.jsdt.core.IClassFile;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.IPackageFragment;
import org.eclipse.wst.jsdt.core.IPackageFragmentRoot;
import org.eclipse.wst.jsdt.core.JavaScriptCore;
import org.eclipse.wst.jsdt.internal.core.LibraryFragmentRoot;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * J5: the include-path containers of a web project resolve their library files.
 */
public class LibraryContainerTest {

	/**
	 * This order becomes the order of entries in .jsdtscope, and the first test expects the
	 * resolved libraries in the same order.
	 */
	private static final String[] CONTAINERS = { "org.ixvanix.web.project.initializer.TizenLibraryInitializer",
			"org.ixvanix.web.project.initializer.W3CLibraryInitializer",
			"org.ixvanix.web.project.initializer.WebLibraryInitializer",
			"org.ixvanix.web.project.initializer.WebWidgetECMA3LibraryInitializer",
			"org.ixvanix.web.project.initializer.WebWidgetTizenLibraryInitializer" };

	private IProject project;

	/**
	 * Sets the shared project field that write and deleteProject use.
	 */
	private IProject createProject(String name, boolean platform) throws CoreException {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaScriptCore.NATURE_ID });
		project.setDescription(description, null);
		StringBuilder scope = new StringBuilder("<classpath>\n");
		for (String container : CONTAINERS) {
			scope.append("<classpathentry kind=\"con\" path=\"").append(container).append("\"/>\n");
		}
		scope.append("</classpath>\n");
		// The folder may already exist once the nature is set, and creating an existing folder
		// throws.
		IFolder settings = project.getFolder(".settings");
		if (!settings.exists()) {
			settings.create(true, true, null);
		}
		write(".settings/.jsdtscope", scope.toString());
		// The name contains double quotes so the test can check that the generated widget library
		// escapes them; the id carries the project name.
		write("config.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<widget xmlns=\"http://www.w3.org/ns/widgets\" id=\"http://example.org/" + name
				+ "\" version=\"1.2.0\">\n<name>Demo \"App\"</name>\n"
				+ "<preference name=\"theme\" value=\"dark\"/>\n</widget>\n");
		if (platform) {
			write(".tproject", "<tproject><platforms><platform><name>tv</name>"
					+ "<version>5.0</version></platform></platforms></tproject>");
		}
		return project;
	}

	private void write(String path, String text) throws CoreException {
		// IFile.create throws if the file already exists, so each path is written only once per
		// project.
		project.getFile(path).create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
	}

	private List<String> libraryPaths() throws Exception {
		List<String> paths = new ArrayList<String>();
		for (IPackageFragmentRoot root : JavaScriptCore.create(project).getAllPackageFragmentRoots()) {
			// Only LibraryFragmentRoot instances are kept, so the project's own source roots are
			// skipped.
			if (root instanceof LibraryFragmentRoot) {
				paths.add(root.getPath().toString());
			}
		}
		return paths;
	}

	@AfterEach
	public void deleteProject() throws CoreException {
		// Also deletes the contents on disk, so the next test can create its project without
		// clashes.
		project.delete(true, true, null);
	}

	@Test
	public void containersResolveTheirLibraryFiles() throws Exception {
		createProject("LibraryProject", true);

		List<String> paths = libraryPaths();

		List<String> names = new ArrayList<String>();
		for (String path : paths) {
			names.add(Paths.get(path).getFileName().toString());
		}
		// Five file names in container order; tizen.js appears twice because the first and last
		// containers each resolve one.
		assertEquals(List.of("tizen.js", "w3c.js", "widget.js", "ecmascript.js", "tizen.js"), names);
		assertTrue(paths.get(0).endsWith("libraries/tv/tizen.js"), paths.get(0));
		assertTrue(paths.get(3).contains("platforms/tv-5.0/web/code-assist/webwidget"), paths.get(3));
		// The third library, widget.js, is generated from config.xml. It holds the id, the name
		// with its quotes escaped as \", and each preference as a "name" : "value" pair.
		String widget = Files.readString(Paths.get(paths.get(2)));
		assertTrue(widget.contains("id : \"http://example.org/LibraryProject\""), widget);
		assertTrue(widget.contains("name : \"Demo \\\"App\\\"\""), widget);
		assertTrue(widget.contains("\"theme\" : \"dark\""), widget);
		// the library files are read as library units of the project
		IJavaScriptElement fragment = JavaScriptCore.create(project).getAllPackageFragmentRoots()[1].getChildren()[0];
		IClassFile library = ((IPackageFragment) fragment).getClassFiles()[0];
		assertTrue(library.getSource().contains("var tizen"));
	}

	@Test
	public void projectWithoutPlatformGetsOnlyItsWidgetLibrary() throws Exception {
		createProject("PlainProject", false);

		List<String> paths = libraryPaths();

		assertEquals(1, paths.size(), paths.toString());
		// Without .tproject only the widget library resolves, generated under JSlibraries in a
		// folder named after the project.
		assertTrue(paths.get(0).endsWith("JSlibraries/PlainProject/widget.js"), paths.get(0));
	}
}
