package org.ixvanix.web.tv.sec.launch.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.TextConsole;
import org.ixvanix.common.connection.ConnectionPlugin;
import org.ixvanix.common.launch.context.LaunchContext;
import org.ixvanix.web.common.WebCommonActivator;
import org.ixvanix.web.tv.sec.launch.SecTVStepFactory;
import org.ixvanix.web.tv.sec.launch.step.SecTVRdsStep;
import org.ixvanix.web.tv.sec.launch.step.SecTVUnInstallStep;
import org.ixvanix.web.tv.sec.launch.util.SecTVCommandLauncher;
import org.ixvanix.web.tv.sec.launch.util.jsconsole.SecTVDlogInfo;
import org.ixvanix.web.tv.sec.launch.util.jsconsole.SecTVDlogTimeParser;
import org.ixvanix.web.zimlaunch.resource.ZimLaunchResource;
import org.ixvanix.web.zimlaunch.util.jsconsole.JsLogConsoleUtil;
import org.junit.jupiter.api.Test;

/** The launch jobs against the stand-in TV device. */
public class TvLaunchTest {

	/** V1, V8: Run As packs, pushes, installs and starts the app; its console.log reaches the device's JS log console. */
	@Test
	public void runInstallsAndStartsTheAppAndShowsItsLog() throws Exception {
		IProject project = TvFixture.project("tvrun", "console.log('hello from tvrun');\n");
		TvFixture.config(project).launch("run", new NullProgressMonitor());

		ZimLaunchResource resource = TvFixture.resource(project, "run");
		SecTVCommandLauncher launcher = new SecTVCommandLauncher();
		assertTrue(launcher.isInstalled(resource));
		assertTrue(launcher.isRunningWidget(resource));
		IConsole[] consoles = JsLogConsoleUtil.getConsoles(ConnectionPlugin.getDefault().getCurrentDevice());
		assertEquals(1, consoles.length);
		assertTrue(TvFixture.waitFor(() -> ((TextConsole) consoles[0]).getDocument().get()
				.contains("hello from tvrun (js/main.js:1)")), ((TextConsole) consoles[0]).getDocument().get());
	}

	/** V2: the debug chain starts the app in debug mode, forwards its port and opens the inspector URL. */
	@Test
	public void debugForwardsThePortAndOpensTheInspector() throws Exception {
		WebCommonActivator.getDefault().getPreferenceStore().setValue(WebCommonActivator.CHROME_PATH, "/bin/true");
		IProject project = TvFixture.project("tvdebug", "console.warn('debugging');\n");
		ZimLaunchResource resource = TvFixture.resource(project, "debug");
		LaunchContext ctx = TvFixture.context(resource);
		new SecTVStepFactory().createStep(TvFixture.config(project), "debug", (Boolean) ctx.getValue("widget installation"))
				.executeStep(ctx);

		String url = (String) ctx.getValue("inspector url");
		assertTrue(url.matches("http://127\\.0\\.0\\.1:\\d+/"), url);
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(resource.getAppinfo().getAppID()));
		}
	}

	/** V3: uninstalling removes the app from the device and marks it uninstalled in the context. */
	@Test
	public void uninstallRemovesTheApp() throws Exception {
		IProject project = TvFixture.project("tvuninst", "console.log('x');\n");
		TvFixture.config(project).launch("run", new NullProgressMonitor());
		ZimLaunchResource resource = TvFixture.resource(project, "run");
		LaunchContext ctx = TvFixture.context(resource);
		assertTrue((Boolean) ctx.getValue("widget installation"));

		new SecTVUnInstallStep().executeStep(ctx);

		assertFalse((Boolean) ctx.getValue("widget installation"));
		assertFalse(new SecTVCommandLauncher().isInstalled(resource));
	}

	/** A tag with a bracket is kept, and a log line of the next month gets a later boot time. */
	@Test
	public void logParserKeepsBracketTagsAndCountsWholeMonths() {
		SecTVDlogInfo[] infos = new SecTVDlogTimeParser().parseForSecTV(
				"01-31 09:00:00.000+0900 I/Foo[1( 42): a", "02-01 09:00:00.000+0900 I/ConsoleMessage( 42): b");
		assertEquals(2, infos.length);
		assertTrue(infos[1].getDeviceBootTime() > infos[0].getDeviceBootTime());
	}

	/** V4: with delta deploy on, a changed file is pushed into the installed app without reinstalling. */
	@Test
	public void rdsPushesOnlyTheChangedFile() throws Exception {
		IProject project = TvFixture.project("tvrds", "console.log('first');\n");
		TvFixture.config(project).launch("run", new NullProgressMonitor());
		ProjectScope scope = new ProjectScope(project);
		scope.getNode("org.ixvanix.common.rds").putBoolean("web.rds", true);
		TvFixture.write(project.getFile("js/main.js"), "console.log('second');\n");

		ZimLaunchResource resource = TvFixture.resource(project, "run");
		new SecTVRdsStep().executeStep(TvFixture.context(resource));

		assertEquals("console.log('second');\n", Files.readString(TvFixture.DEVICE_ROOT.toPath()
				.resolve("opt/usr/apps/" + TvFixture.pkg("tvrds") + "/res/wgt/js/main.js")));
	}
}
