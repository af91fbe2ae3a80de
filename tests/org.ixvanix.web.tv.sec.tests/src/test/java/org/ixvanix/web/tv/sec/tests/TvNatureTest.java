/*
 * Evaluates the TV plug-ins' property testers the way menu expressions do, by parsing a <test>
 * element with ExpressionConverter and evaluating it with the given receiver as the default
 * variable. The profile tests rely on the platform name in each project's .tproject, written by
 * TvProjects or by the profile operation. The nature test shows that the simulator's tester
 * follows the Project Explorer selection rather than its receiver.
 */
package org.ixvanix.web.tv.sec.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.ExpressionConverter;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.ixvanix.common.util.ProjectUtil;
import org.ixvanix.web.project.builder.WebNature;
import org.ixvanix.web.tv.sec.nature.TizenTvProjectNature;
import org.ixvanix.web.tv.sec.profile.TizenProfileOperation;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/** T4: the TV nature and the property testers that the TV menus test. */
public class TvNatureTest {

	/** Evaluates the test element as a menu's expression does, letting the tester's plug-in start. */
	private static EvaluationResult test(String test, Object receiver) throws Exception {
		// The receiver becomes the default variable the <test> element is evaluated against; there
		// is no parent context.
		EvaluationContext context = new EvaluationContext(null, receiver);
		// Lets forcePluginActivation start the tester's plug-in if it is not yet active.
		context.setAllowPluginActivation(true);
		return ExpressionConverter.getDefault()
				.perform(DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new InputSource(new StringReader(test))).getDocumentElement())
				.evaluate(context);
	}

	/** The profile tester compares the profile of the resource's project, as a pattern or exactly. */
	@Test
	public void profileTesterComparesTheProfileOfTheProject() throws Exception {
		IProject tv = TvProjects.project("tvprofile", "tv-5.0");
		IProject mobile = TvProjects.project("mobileprofile", "mobile-5.0");
		IProject plain = TvProjects.project("plainprofile", "tv-5.0");
		// Without its .tproject the project has no profile, so the pattern test below is expected
		// to be false even though it was made with tv-5.0.
		plain.getFile(".tproject").delete(true, null);
		// With args "pattern" the value is a regular expression, so "tv.*" matches the platform
		// name "tv-5.0"; the exact form below compares against "tv".
		String pattern = "<test property=\"org.ixvanix.web.tv.sec.profile\" args=\"pattern\" value=\"tv.*\" forcePluginActivation=\"true\"/>";
		String exact = "<test property=\"org.ixvanix.web.tv.sec.profile\" value=\"tv\" forcePluginActivation=\"true\"/>";

		// The receiver here is a file, so the tester is expected to use that file's project.
		assertEquals(EvaluationResult.TRUE, test(pattern, tv.getFile(".tproject")));
		assertEquals(EvaluationResult.FALSE, test(pattern, mobile));
		// The test expects exact "tv" to hold for a tv-5.0 project and fail for a mobile-5.0 one.
		assertEquals(EvaluationResult.TRUE, test(exact, tv));
		assertEquals(EvaluationResult.FALSE, test(exact, mobile));
		assertEquals(EvaluationResult.FALSE, test(pattern, plain));
	}

	/** The profile operation makes a plain project a web project of the newest installed platform (tv-5.0). */
	@Test
	public void profileOperationMakesATvWebProject() throws Exception {
		// Starts as a plain open project with no .tproject and no web nature.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("profileop");
		project.create(null);
		project.open(null);
		TizenProfileOperation.tizenProjectCreationGenericProcess(project);

		assertTrue(project.hasNature(WebNature.NATURE_ID));
		// The description read back from the project is expected to name tv-5.0 as its platform.
		assertEquals("tv-5.0", ProjectUtil.getTizenProjectDescription(project).getPlatformName());
		assertEquals(EvaluationResult.TRUE, test(
				"<test property=\"org.ixvanix.web.tv.sec.profile\" args=\"pattern\" value=\"tv.*\" forcePluginActivation=\"true\"/>",
				project));
	}

	/** The simulator's nature tester is false only while the Project Explorer selects a project with the TV nature. */
	@Test
	public void natureTesterFollowsTheProjectExplorerSelection() throws Exception {
		IProject tv = TvProjects.project("tvnature", "tv-5.0");
		IProject other = TvProjects.project("othernature", "tv-5.0");
		TizenTvProjectNature.addNature(tv);
		assertTrue(TizenTvProjectNature.isNatureIncluded(tv));
		assertFalse(TizenTvProjectNature.isNatureIncluded(other));

		// showView opens or activates the Project Explorer, whose selection the nature tester
		// follows.
		CommonNavigator explorer = (CommonNavigator) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.showView("org.eclipse.ui.navigator.ProjectExplorer");
		String test = "<test property=\"org.ixvanix.web.tv.sec.simulator.standalone.projectNature\" forcePluginActivation=\"true\"/>";
		explorer.selectReveal(new StructuredSelection(tv));
		// The receiver is tv in both evaluations, so only the Explorer's selection changes the
		// result: false while the TV-nature project is selected, true otherwise.
		assertEquals(EvaluationResult.FALSE, test(test, tv));
		explorer.selectReveal(new StructuredSelection(other));
		assertEquals(EvaluationResult.TRUE, test(test, tv));
	}
}
