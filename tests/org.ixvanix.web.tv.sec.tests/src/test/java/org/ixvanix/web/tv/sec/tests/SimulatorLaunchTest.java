package org.ixvanix.web.tv.sec.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.jface.viewers.StructuredSelection;
import org.ixvanix.web.project.builder.WebNature;
import org.ixvanix.web.tv.sec.simulator.standalone.launch.SimulatorApplicationLaunchShortcut;
import org.junit.jupiter.api.Test;

/** T6: Run As › TV Web Simulator Application. */
public class SimulatorLaunchTest {

	/** The shortcut makes a configuration for the project and starts the simulator on the page config.xml names. */
	@Test
	public void runAsStartsTheSimulatorOnTheProjectsPage() throws Exception {
		IProject project = TvProjects.project("simapp", "tv-5.0");
		WebNature.addNature(project, null, null);
		TvProjects.write(project.getFile("config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<widget xmlns=\"http://www.w3.org/ns/widgets\" id=\"http://example.org/simapp\" version=\"1.0.0\">\n"
				+ "  <content src=\"main.html\"/>\n  <name>simapp</name>\n</widget>\n");
		TvProjects.write(project.getFile("main.html"), "<html><body>simapp</body></html>\n");

		new SimulatorApplicationLaunchShortcut().launch(new StructuredSelection(project), "run");

		IProcess[] process = new IProcess[1];
		assertTrue(TvProjects.waitFor(() -> {
			for (ILaunch launch : DebugPlugin.getDefault().getLaunchManager().getLaunches()) {
				if (Arrays.asList(launch.getProcesses()).stream().anyMatch(p -> p.getLabel().equals("simapp"))) {
					process[0] = launch.getProcesses()[0];
				}
			}
			return process[0] != null && process[0].isTerminated();
		}));
		String output = process[0].getStreamsProxy().getOutputStreamMonitor().getContents();
		String page = project.getFile("main.html").getLocation().toString();
		assertTrue(output.contains("--app=simapp"), output);
		assertTrue(output.contains("--file=file://" + page), output);
		assertTrue(output.contains("Running simapp: " + page), output);
	}
}
