/*
 * Runs the MemInsight instrument step for the selected project and stops the sdb and node
 * processes by name. It takes the project, output root and driver folder from EnvironmentMgr, runs
 * one command line, and copies the tool's output to the plug-in console line by line.
 */
package org.ixvanix.web.jsa.jalangi.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.eclipse.core.resources.IProject;
import org.ixvanix.web.jsa.JsaPlugin;

/**
 * Runs the MemInsight steps that come before recording, and ends the processes of a check.
 */
public class JalangiCommandExecutor {

	/**
	 * Instruments the current project into INSTRUMENT_OUTPUT.
	 * 
	 * @return the folder of the instrumented project, which holds its config.xml
	 */
	public static File instrumentForMemoryLeak(boolean isBrowser) {
		// A selected project is expected here, which EnvironmentMgr.checkSettings verifies first.
		IProject project = EnvironmentMgr.getCurrentProject();
		// On Windows INSTRUMENT_OUTPUT is only a folder name, so it is placed under the workspace;
		// elsewhere it already lies under the temp folder.
		String outputDir = EnvironmentMgr.isWindows
				? EnvironmentMgr.getWorkspacePath() + File.separator + EnvironmentMgr.INSTRUMENT_OUTPUT
				: EnvironmentMgr.INSTRUMENT_OUTPUT;
		File result = new File(outputDir, project.getName());
		// E.g. project App off Windows gives "... instrument --outputDir
		// <tmpdir>/jsa_instrument/App", then the project location.
		StringBuilder command = new StringBuilder(EnvironmentMgr.Commands.EXECUTE_MLD_INSTRUMENT).append(result.getAbsolutePath());
		if (isBrowser) {
			command.append(" --inbrowser");
		}
		command.append(" ").append(project.getLocation().toOSString());
		// The jalangi folder is the working directory because the command names
		// drivers/meminsight.js relative to it.
		CommandExecutor.exec(command.toString(), new File(EnvironmentMgr.getJalangiDir()),
				new CommandExecutor.InputStreamHandler() {
					@Override
					public void handler(InputStream is) {
						BufferedReader br = new BufferedReader(new InputStreamReader(is));
						try {
							String line;
							while ((line = br.readLine()) != null) {
								JsaPlugin.printToConsole(line);
							}
						} catch (IOException e) {
							JsaPlugin.printErrorToConsole(e);
						}
					}
				});
		return result;
	}

	public static void killSdbProcess() {
		CommandExecutor.kill("sdb");
	}

	public static void killNodeProcess() {
		CommandExecutor.kill("node");
	}
}
