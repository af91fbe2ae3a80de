/*
 * Runs the simulator launch shortcut on a project whose config.xml names main.html, then polls the
 * Console document of the launched "simapp" process until it reports Running. The output is
 * collected inside the TvProjects.waitFor loop, so the captured text doubles as the failure
 * message, and afterwards it is checked for the app name and the page's file URL.
 */
package org.ixvanix.web.tv.sec.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.TextConsole;
import org.ixvanix.web.project.builder.WebNature;
import org.ixvanix.web.tv.sec.simulator.standalone.launch.SimulatorApplicationLaunchShortcut;
import org.junit.jupiter.api.Test;

/** T6: Run As › TV Web Simulator Application. */
public class SimulatorLaunchTest {

	/** The shortcut makes a configuration for the project and starts the simulator on the page config.xml names. */
	@Test
	public void runAsStartsTheSimulatorOnTheProjectsPage() throws Exception {
		// Creates or reuses the project with a .tproject naming platform tv-5.0.
		IProject project = TvProjects.project("simapp", "tv-5.0");
		WebNature.addNature(project, null, null);
		// The content element's src is what makes main.html the page the simulator opens.
		TvProjects.write(project.getFile("config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<widget xmlns=\"http://www.w3.org/ns/widgets\" id=\"http://example.org/simapp\" version=\"1.0.0\">\n"
				+ "  <content src=\"main.html\"/>\n  <name>simapp</name>\n</widget>\n");
		TvProjects.write(project.getFile("main.html"), "<html><body>simapp</body></html>\n");

		// Launches in "run" mode with the project itself as the selection.
		new SimulatorApplicationLaunchShortcut().launch(new StructuredSelection(project), "run");

		// the simulator's output, as the Console view shows it
		String[] output = new String[] { "" };
		assertTrue(TvProjects.waitFor(() -> {
			for (ILaunch launch : DebugPlugin.getDefault().getLaunchManager().getLaunches()) {
				for (IProcess process : launch.getProcesses()) {
					IConsole console = DebugUITools.getConsole(process);
					// The process is matched by its label, which equals the project name.
					if (process.getLabel().equals("simapp") && console instanceof TextConsole) {
						output[0] = ((TextConsole) console).getDocument().get();
					}
				}
			}
			return output[0].contains("Running");
		}), output[0]);
		String page = project.getFile("main.html").getLocation().toString();
		assertTrue(output[0].contains("--app=simapp"), output[0]);
		assertTrue(output[0].contains("--file=file://" + page), output[0]);
		assertTrue(output[0].contains("Running simapp: " + page), output[0]);
	}
}
