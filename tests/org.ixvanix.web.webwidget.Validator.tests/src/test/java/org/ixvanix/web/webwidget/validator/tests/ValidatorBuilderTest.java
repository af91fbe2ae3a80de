/*
 * Builds projects that carry only the validator nature, over files under widget/<name>/, and reads
 * the markers of ValidatorBuilder's type. Auto-building is switched off once for the class, so
 * markers appear only after the explicit full or incremental builds. The tests expect faulty JS
 * and HTML to be marked at the right lines, CSS and files under lib to be left alone, markers to
 * go once a file is mended, no JS markers with the JS build preference off, nothing on a clean
 * widget, and the same results when the path holds a space.
 */
package org.ixvanix.web.webwidget.validator.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.ixvanix.web.webwidget.validator.Activator;
import org.ixvanix.web.webwidget.validator.JSValidatorPreferenceConstants;
import org.ixvanix.web.webwidget.validator.builder.ValidatorBuilder;
import org.ixvanix.web.webwidget.validator.builder.ValidatorNature;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class ValidatorBuilderTest {

	@BeforeAll
	public static void noAutoBuild() throws CoreException {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceDescription description = workspace.getDescription();
		description.setAutoBuilding(false);
		workspace.setDescription(description);
	}

	private static IProject newProject(String name) throws CoreException {
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		p.create(null);
		p.open(null);
		IProjectDescription d = p.getDescription();
		// The validator nature is set as the project's only nature; the builds below rely on it to
		// run ValidatorBuilder.
		d.setNatureIds(new String[] { ValidatorNature.NATURE_ID });
		p.setDescription(d, null);
		return p;
	}

	private static IFile write(IProject p, String path, String text) throws CoreException {
		IFile f = p.getFile(path);
		// Makes every missing ancestor folder. For "widget/faulty/js/main.js", with 4 segments, i
		// runs from 1 to 3 and makes widget, widget/faulty and widget/faulty/js.
		for (int i = 1; i < f.getProjectRelativePath().segmentCount(); i++) {
			IFolder folder = p.getFolder(f.getProjectRelativePath().uptoSegment(i));
			if (!folder.exists()) {
				folder.create(true, true, null);
			}
		}
		f.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
		return f;
	}

	private static IMarker[] markers(IResource r) throws CoreException {
		// DEPTH_INFINITE also takes markers from descendants, so calling this on the project
		// counts every marker in it.
		return r.findMarkers(ValidatorBuilder.MARKER_ID, true, IResource.DEPTH_INFINITE);
	}

	@Test
	public void buildMarksTheJsAndHtmlFaultsOfAWidget() throws CoreException {
		IProject p = newProject("faulty");
		IFile js = write(p, "widget/faulty/js/main.js", "var a = 1;\nfunction f( {\n  return 2;\n}\n");
		IFile html = write(p, "widget/faulty/index.html", "<html>\n<body>\n<div>\n<span>x</div>\n</body>\n</html>\n");
		IFile css = write(p, "widget/faulty/css/style.css", "a { color: red; }\n");
		IFile lib = write(p, "widget/faulty/lib/broken.js", "var = ;\n");

		p.build(IncrementalProjectBuilder.FULL_BUILD, null);

		IMarker[] jsMarkers = markers(js);
		assertEquals(1, jsMarkers.length);
		// The default of -1 makes a missing attribute fail the check.
		assertEquals(3, jsMarkers[0].getAttribute(IMarker.LINE_NUMBER, -1));
		assertEquals(IMarker.SEVERITY_ERROR, jsMarkers[0].getAttribute(IMarker.SEVERITY, -1));
		IMarker[] htmlMarkers = markers(html);
		assertEquals(1, htmlMarkers.length);
		assertEquals(4, htmlMarkers[0].getAttribute(IMarker.LINE_NUMBER, -1));
		assertEquals(0, markers(css).length);
		// the folder "lib" is excluded by default
		assertEquals(0, markers(lib).length);

		// a mended file loses its marker on the next build
		js.setContents(new ByteArrayInputStream("var a = 1;\n".getBytes(StandardCharsets.UTF_8)), true, false, null);
		p.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		assertEquals(0, markers(js).length);
		// The HTML file was not changed, so its marker must survive the incremental build.
		assertEquals(1, markers(html).length);

		// with the JS build switched off a JS fault gets no marker
		Activator.getWebWidgetPreferenceStore().setValue(JSValidatorPreferenceConstants.BUILD, false);
		// finally puts the preference back to its default, so later tests in the shared store
		// build JS again.
		try {
			IFile other = write(p, "widget/faulty/js/other.js", "var = ;\n");
			p.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
			assertEquals(0, markers(other).length);
		} finally {
			Activator.getWebWidgetPreferenceStore().setToDefault(JSValidatorPreferenceConstants.BUILD);
		}
	}

	@Test
	public void cleanWidgetGetsNoMarkers() throws CoreException {
		IProject p = newProject("clean");
		write(p, "widget/clean/js/main.js", "function f(a) {\n  return a + 1;\n}\n");
		// The unclosed <p> and the <br> are expected to pass without a marker.
		write(p, "widget/clean/index.html", "<!DOCTYPE html>\n<html>\n<head><script src=\"js/main.js\"></script></head>\n<body><p>Hi<br></body>\n</html>\n");
		write(p, "widget/clean/css/style.css", "@media screen { a { color: red; } }\n");

		p.build(IncrementalProjectBuilder.FULL_BUILD, null);

		assertEquals(0, markers(p).length);
	}

	@Test
	public void buildMarksTheFaultsOfAWidgetWhosePathHasASpace() throws CoreException {
		// The space appears in both the project name and the widget folder, so it ends up in every
		// file path the validator sees.
		IProject p = newProject("faulty app");
		IFile js = write(p, "widget/faulty app/js/main.js", "var a = 1;\nfunction f( {\n  return 2;\n}\n");
		IFile html = write(p, "widget/faulty app/index.html", "<html>\n<body>\n<div>\n<span>x</div>\n</body>\n</html>\n");

		p.build(IncrementalProjectBuilder.FULL_BUILD, null);

		assertEquals(1, markers(js).length);
		assertEquals(1, markers(html).length);
	}
}
