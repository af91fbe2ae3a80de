/*
 * Stand-in for CDT's GDB launch delegate (org.eclipse.cdt.dsf.gdb.launching.GdbLaunchDelegate). The debugger host
 * (DSF and its debug views) is not served; this plain stand-in starts the configured gdb on the configured program,
 * connected to the configured remote target, and hands the gdb process to the launch, so that its console takes the
 * user's gdb commands; Terminate kills gdb. Launch attributes read: org.eclipse.cdt.dsf.gdb.DEBUG_NAME (the gdb),
 * GDB_INIT, SOLIB_PATH, REMOTE_TCP, HOST, PORT; org.eclipse.cdt.launch.PROGRAM_NAME, PROJECT_ATTR,
 * DEBUGGER_STOP_AT_MAIN and DEBUGGER_STOP_AT_MAIN_SYMBOL.
 */
package org.eclipse.cdt.dsf.gdb.launching;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;
import org.eclipse.debug.core.model.RuntimeProcess;

public class GdbLaunchDelegate extends LaunchConfigurationDelegate {

	private static final String PLUGIN_ID = "org.eclipse.cdt.dsf.gdb"; //$NON-NLS-1$

	private static final String GDB = "org.eclipse.cdt.dsf.gdb."; //$NON-NLS-1$

	private static final String LAUNCH = "org.eclipse.cdt.launch."; //$NON-NLS-1$

	/**
	 * Builds the configuration's project (PROJECT_ATTR), if it names one.
	 *
	 * @return false: no further build is needed
	 */
	@Override
	public boolean buildForLaunch(ILaunchConfiguration configuration, String mode, IProgressMonitor monitor)
			throws CoreException {
		String projectName = configuration.getAttribute(LAUNCH + "PROJECT_ATTR", ""); //$NON-NLS-1$ //$NON-NLS-2$
		if (!projectName.isEmpty()) {
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
			if (project.isAccessible()) {
				project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, monitor);
			}
		}
		return false;
	}

	@Override
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		List<String> command = gdbCommandLine(configuration);
		File program = new File(configuration.getAttribute(LAUNCH + "PROGRAM_NAME", "")); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			Process process = new ProcessBuilder(command).directory(
					program.getParentFile() != null && program.getParentFile().isDirectory() ? program.getParentFile()
							: null)
					.start();
			new RuntimeProcess(launch, process, command.get(0) + " " + program.getName(), null) { //$NON-NLS-1$
				@Override
				public void terminate() throws DebugException {
					// gdb puts off SIGTERM while it waits on its target: it is killed, as the debugger host ends a
					// gdb that does not exit
					process.destroyForcibly();
					super.terminate();
				}
			};
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID,
					"Cannot start the debugger " + command.get(0) + ": " + e.getMessage(), e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** @return gdb with the commands that connect it and stop at the entry symbol, and the program */
	static List<String> gdbCommandLine(ILaunchConfiguration configuration) throws CoreException {
		String gdb = configuration.getAttribute(GDB + "DEBUG_NAME", "gdb"); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> command = new ArrayList<>();
		command.add(gdb.isEmpty() ? "gdb" : gdb); //$NON-NLS-1$
		command.add("-q"); //$NON-NLS-1$
		String init = configuration.getAttribute(GDB + "GDB_INIT", ""); //$NON-NLS-1$ //$NON-NLS-2$
		if (!init.isEmpty() && new File(init).isFile()) {
			command.add("-x"); //$NON-NLS-1$
			command.add(init);
		}
		List<String> solibPath = configuration.getAttribute(GDB + "SOLIB_PATH", new ArrayList<String>()); //$NON-NLS-1$
		if (!solibPath.isEmpty()) {
			command.add("-ex"); //$NON-NLS-1$
			command.add("set solib-search-path " + String.join(File.pathSeparator, solibPath)); //$NON-NLS-1$
		}
		if (configuration.getAttribute(GDB + "REMOTE_TCP", false)) { //$NON-NLS-1$
			command.add("-ex"); //$NON-NLS-1$
			command.add("target remote " + configuration.getAttribute(GDB + "HOST", "localhost") + ':' //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ configuration.getAttribute(GDB + "PORT", "")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (configuration.getAttribute(LAUNCH + "DEBUGGER_STOP_AT_MAIN", false)) { //$NON-NLS-1$
			command.add("-ex"); //$NON-NLS-1$
			command.add("tbreak " + configuration.getAttribute(LAUNCH + "DEBUGGER_STOP_AT_MAIN_SYMBOL", "main")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			command.add("-ex"); //$NON-NLS-1$
			command.add("continue"); //$NON-NLS-1$
		}
		String program = configuration.getAttribute(LAUNCH + "PROGRAM_NAME", ""); //$NON-NLS-1$ //$NON-NLS-2$
		if (!program.isEmpty()) {
			command.add(program);
		}
		return command;
	}
}
