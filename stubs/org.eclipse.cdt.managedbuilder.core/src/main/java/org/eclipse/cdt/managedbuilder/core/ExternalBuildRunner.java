/*
 * Stand-in for CDT's build runner of managed and makefile projects (org.eclipse.cdt.managedbuilder.core.ExternalBuildRunner),
 * the default buildRunner of a builder. It writes the configuration's makefile (when the managed build is on) and runs
 * make ("all", or "clean" for a clean build) in the configuration's build folder, with the IDE's environment plus the
 * variables the configuration description contributes and those of the tool-chain's projectEnvironmentSupplier. The
 * output goes to the console; a failed make leaves an error marker on the project.
 */
package org.eclipse.cdt.managedbuilder.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.IMarkerGenerator;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.resources.IConsole;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.envvar.IEnvironmentVariableProvider;
import org.eclipse.cdt.managedbuilder.envvar.IProjectEnvironmentVariableSupplier;
import org.eclipse.cdt.managedbuilder.internal.core.Builder;
import org.eclipse.cdt.managedbuilder.internal.core.Setter;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Runs make for one configuration: it gathers the build environment, writes the makefile when the
 * managed build is on, runs the builder's command with its arguments and a target in the build
 * folder, copies the output to the console on two threads, checks for cancel every 200 ms and
 * refreshes the project afterwards.
 */
public class ExternalBuildRunner {

	public boolean invokeBuild(int kind, IProject project, IConfiguration configuration, IBuilder builder,
			IConsole console, IMarkerGenerator markerGenerator, IncrementalProjectBuilder projectBuilder,
			IProgressMonitor monitor) throws CoreException {
		return invokeExternalBuild(kind, project, configuration, builder, console, markerGenerator, projectBuilder,
				monitor);
	}

	protected boolean invokeExternalBuild(int kind, IProject project, IConfiguration configuration, IBuilder builder,
			IConsole console, IMarkerGenerator markerGenerator, IncrementalProjectBuilder projectBuilder,
			IProgressMonitor monitor) throws CoreException {
		File buildDir = builder.getBuildLocation().toFile();
		boolean clean = kind == IncrementalProjectBuilder.CLEAN_BUILD;
		if (clean && !buildDir.isDirectory()) {
			return true;
		}
		Map<String, String> environment = environment(project, configuration);
		if (builder.isManagedBuildOn()) {
			((Builder) builder).createBuildfileGenerator().generateMakefile(configuration, environment);
		}
		List<String> command = new ArrayList<>(Arrays.asList(builder.getCommand().trim().split("\\s+"))); //$NON-NLS-1$
		String arguments = Setter.arguments(builder);
		if (!arguments.isEmpty()) {
			command.addAll(Arrays.asList(arguments.split("\\s+"))); //$NON-NLS-1$
		}
		// The target is always all or clean in this stub, unlike CDT, whose builder takes its
		// incremental and clean targets from the configuration.
		command.add(clean ? "clean" : "all"); //$NON-NLS-1$ //$NON-NLS-2$
		int exit;
		OutputStream out = console.getOutputStream();
		OutputStream err = console.getErrorStream();
		try {
			out.write((String.join(" ", command) + " (in " + buildDir + ")\n").getBytes()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			ProcessBuilder pb = new ProcessBuilder(command).directory(buildDir);
			pb.environment().clear();
			pb.environment().putAll(environment);
			Process process = pb.start();
			Thread outPump = pump(process.getInputStream(), out);
			Thread errPump = pump(process.getErrorStream(), err);
			while (process.isAlive()) {
				if (monitor != null && monitor.isCanceled()) {
					process.destroyForcibly();
				}
				process.waitFor(200, java.util.concurrent.TimeUnit.MILLISECONDS);
			}
			outPump.join();
			errPump.join();
			exit = process.exitValue();
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.cdt.managedbuilder.core", //$NON-NLS-1$
					"Cannot run " + String.join(" ", command), e)); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			exit = -1;
		}
		project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		if (exit != 0) {
			// A failed make gives a single project marker here, whereas CDT runs the output
			// through the configuration's error parsers to place markers on the lines reported.
			markerGenerator.addMarker(project, -1, String.join(" ", command) + " failed in " + buildDir //$NON-NLS-1$ //$NON-NLS-2$
					+ " (exit code " + exit + ")", IMarkerGenerator.SEVERITY_ERROR_BUILD, null); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		return true;
	}

	private static Thread pump(InputStream in, OutputStream out) {
		Thread thread = new Thread(() -> {
			try {
				in.transferTo(out);
				out.flush();
			} catch (IOException e) {
				// the process ended
			}
		}, "Build output"); //$NON-NLS-1$
		thread.start();
		return thread;
	}

	/**
	 * @return the build environment: the IDE's, changed by the variables of the configuration description and of the
	 *         tool-chain's environment supplier
	 */
	static Map<String, String> environment(IProject project, IConfiguration configuration) {
		Map<String, String> environment = new HashMap<>(System.getenv());
		ICProjectDescription description = CoreModel.getDefault().getProjectDescription(project);
		ICConfigurationDescription cfgDescription = description == null ? null
				: description.getConfigurationById(configuration.getId());
		if (cfgDescription != null) {
			for (IEnvironmentVariable var : CCorePlugin.getDefault().getBuildEnvironmentManager()
					.getContributedEnvironment().getVariables(cfgDescription)) {
				apply(environment, var);
			}
		}
		IProjectEnvironmentVariableSupplier supplier = Setter.environmentSupplier(configuration);
		if (supplier != null) {
			IEnvironmentVariableProvider provider = new IEnvironmentVariableProvider() {
			};
			for (IEnvironmentVariable var : supplier.getVariables(configuration.getManagedProject(), provider)) {
				apply(environment, var);
			}
		}
		return environment;
	}

	private static void apply(Map<String, String> environment, IEnvironmentVariable var) {
		String old = environment.get(var.getName());
		String delimiter = var.getDelimiter() != null ? var.getDelimiter() : File.pathSeparator;
		String value = var.getValue() == null ? "" : var.getValue(); //$NON-NLS-1$
		switch (var.getOperation()) {
		case IEnvironmentVariable.ENVVAR_REMOVE:
			environment.remove(var.getName());
			break;
		case IEnvironmentVariable.ENVVAR_PREPEND:
			environment.put(var.getName(), old == null || old.isEmpty() ? value : value + delimiter + old);
			break;
		case IEnvironmentVariable.ENVVAR_APPEND:
			environment.put(var.getName(), old == null || old.isEmpty() ? value : old + delimiter + value);
			break;
		default:
			environment.put(var.getName(), value);
		}
	}
}
