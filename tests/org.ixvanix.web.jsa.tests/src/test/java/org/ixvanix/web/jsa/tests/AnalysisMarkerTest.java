/*
 * Checks that items passed to ProblemsReporter.reportItem become problem markers on the file they
 * name, and that a clean build removes them. The test first gives a new workspace project the
 * analysis nature and confirms that the analysis builder is now in its build spec, because the
 * clean build at the end depends on that builder. It then reports five items against one file,
 * expects three of them to yield markers, and checks the message prefix and severity of each
 * marker.
 */
package org.ixvanix.web.jsa.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.ixvanix.web.jsa.safe.bugdetecter.core.AnalysisResultValue;
import org.ixvanix.web.jsa.safe.bugdetecter.core.BugItem;
import org.ixvanix.web.jsa.safe.bugdetecter.core.ProblemsReporter;
import org.ixvanix.web.jsa.safe.bugdetecter.nature.JSAanlysisBuilder;
import org.junit.jupiter.api.Test;

/**
 * A3: reported items become problem markers with the computed severity; a clean build of a
 * project with the analysis nature removes them.
 */
public class AnalysisMarkerTest {

	@Test
	public void reportedItemsBecomeMarkersAndCleanRemovesThem() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("analysed");
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { "org.ixvanix.web.jsa.JSAnalysisNature" });
		project.setDescription(description, null);
		// Setting the nature is expected to add JSA_BUILDER to the build spec; without it the
		// CLEAN_BUILD below would not reach the analysis builder.
		assertTrue(Arrays.stream(project.getDescription().getBuildSpec())
				.anyMatch(c -> c.getBuilderName().equals(JSAanlysisBuilder.JSA_BUILDER)));
		IFile file = project.getFile("main.js");
		file.create(new ByteArrayInputStream("x = 1\n".getBytes()), true, null);
		// BugItem takes the file's absolute file-system path rather than its workspace path, so
		// the marker lookup below depends on the reporter mapping that path back to main.js.
		String path = file.getLocation().toOSString();

		ProblemsReporter.reportItem(project, new BugItem(AnalysisResultValue.BUG_CODING_GUIDE,
				AnalysisResultValue.CATEGORY_CODING_02_VAR, "Use var", path, 1));
		ProblemsReporter.reportItem(project, new BugItem(AnalysisResultValue.BUG_API_ERROR,
				AnalysisResultValue.CATEGORY_API_INVALID_NAMESPACE, "Undefined API", path, 1));
		ProblemsReporter.reportItem(project, new BugItem(AnalysisResultValue.BUG_CODING_GUIDE,
				AnalysisResultValue.CATEGORY_SYNTAX_ERROR_1000, "Syntax", path, 1));
		// levels below the API levels and termination items give no marker
		ProblemsReporter.reportItem(project, new BugItem(AnalysisResultValue.BUG_TYPE_WARNING, 0, "Type", path, 1));
		ProblemsReporter.reportItem(project, new BugItem(AnalysisResultValue.BUG_TERMINATION, 0, "Stop", path, 1));

		// With subtypes set to true and DEPTH_ZERO, this finds markers of any problem subtype on
		// main.js itself; the expected count of 3 leaves out the warning-level type item and the
		// termination item.
		IMarker[] markers = file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO);
		assertEquals(3, markers.length);
		for (IMarker marker : markers) {
			String message = marker.getAttribute(IMarker.MESSAGE, "");
			// Only the coding-guide "Use var" item is expected as a warning. The API error and the
			// syntax-error category are expected as errors, even though the syntax item is
			// reported with BUG_CODING_GUIDE. Each message is a bracketed category label followed
			// by the item text.
			int expected = message.equals("[Coding Rule]Use var") ? IMarker.SEVERITY_WARNING : IMarker.SEVERITY_ERROR;
			assertTrue(message.equals("[Coding Rule]Use var") || message.equals("[Web API Usage Rule]Undefined API")
					|| message.equals("[Coding Rule]Syntax"), message);
			assertEquals(expected, marker.getAttribute(IMarker.SEVERITY, -1), message);
		}

		project.build(IncrementalProjectBuilder.CLEAN_BUILD, null);
		// Looking up BUGDETECTOR_MARKER_ID rather than PROBLEM checks that the clean build removed
		// the analysis markers specifically.
		assertEquals(0, file.findMarkers(ProblemsReporter.BUGDETECTOR_MARKER_ID, true, IResource.DEPTH_ZERO).length);
	}
}
