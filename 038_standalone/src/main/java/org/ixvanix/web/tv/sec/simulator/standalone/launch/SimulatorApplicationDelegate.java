/*
 * Runs a simulator launch configuration. It reads the project-name attribute, finds the project's
 * start page through SimulatorLauncher.getContentFile, starts the simulator on that page's file
 * URL, and registers the process with the launch so the debug views track it. preLaunchCheck
 * stores the project and the projects it references in fOrderedProjects. getBuildOrder hands that
 * array back to the framework, so the check has to run before the build order is requested.
 */
package org.ixvanix.web.tv.sec.simulator.standalone.launch;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;
import org.ixvanix.web.tv.sec.util.Util;

/**
 * This class is controller of a Simulator Application
 */
public class SimulatorApplicationDelegate extends LaunchConfigurationDelegate {

	/**
	 * Build order computed for each launch in preLaunchCheck. It is null when the configuration
	 * names no project.
	 */
	private IProject[] fOrderedProjects;

	public SimulatorApplicationDelegate() {
	}

	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		IProject project = getProject(configuration);
		IFile file = SimulatorLauncher.getContentFile(project);
				
		// A missing project also ends here, because getProject returns null and getContentFile
		// returns null for a null project.
		if (file == null){
			throw new CoreException(Util.errorStatus(Messages.msgErrConfigurationFile, "org.ixvanix.web.tv.sec.simulator.standalone"));
		}
		
		try {
			// A URI that cannot be turned into a URL is reported as the URL-conversion error,
			// wrapped in a CoreException.
			URL url = file.getLocationURI().toURL();
			Process process = SimulatorLauncher.launch(url, project);
			// Wraps the OS process so the debug framework tracks it, labelled with the project
			// name.
			DebugPlugin.newProcess(launch, process, project.getName());
		} catch (MalformedURLException e) {
			throw new CoreException(Util.errorStatus(Messages.msgErrURLConversion, "org.ixvanix.web.tv.sec.simulator.standalone"));
		}
	}

	private IProject getProject(ILaunchConfiguration config) throws CoreException {
		String projectName = config.getAttribute("org.ixvanix.common.CONFIG_ATTR_PROJECT_NAME",
				(String) null);
		// A missing attribute and an empty name both give null, so callers must handle a
		// configuration that has no project.
		if (projectName != null && !projectName.equals(""))
			return ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		return null;
	}

	@Override
	public boolean preLaunchCheck(ILaunchConfiguration configuration, String mode, IProgressMonitor monitor) throws CoreException {
		// clear
		fOrderedProjects = null;
		// get the list of projects to build
		IProject project = getProject(configuration);
		if (project != null) {
			// computeReferencedBuildOrder expands the single project with the projects it
			// references, returned in build order.
			fOrderedProjects = computeReferencedBuildOrder(new IProject[] { project.getProject() });
		}
		return super.preLaunchCheck(configuration, mode, monitor);
	}

	@Override
	protected IProject[] getBuildOrder(ILaunchConfiguration configuration, String mode)
			throws CoreException {
		return fOrderedProjects;
	}

	/**
	 * The body is empty, so this delegate does not build the projects listed in fOrderedProjects
	 * before launching.
	 */
	@Override
	protected void buildProjects(IProject[] projects, IProgressMonitor monitor) throws CoreException {
		
	}
}
