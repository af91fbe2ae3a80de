/*
 * Part of the stand-in for CDT's managed build: the project builder org.eclipse.cdt.managedbuilder.core.genmakebuilder.
 * It builds the project's default configuration with the build runner its builder names (buildRunner, else
 * ExternalBuildRunner), after a clean when a changed option marked the configuration for rebuild, and turns the
 * runner's problems into markers on the project.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.Map;

import org.eclipse.cdt.core.IMarkerGenerator;
import org.eclipse.cdt.core.ProblemMarkerInfo;
import org.eclipse.cdt.managedbuilder.core.ExternalBuildRunner;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class GeneratedMakefileBuilder extends IncrementalProjectBuilder implements IMarkerGenerator {

	public static final String MARKER_TYPE = "org.eclipse.core.resources.problemmarker"; //$NON-NLS-1$

	@Override
	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException {
		invoke(kind, monitor);
		return null;
	}

	@Override
	protected void clean(IProgressMonitor monitor) throws CoreException {
		invoke(CLEAN_BUILD, monitor);
	}

	private void invoke(int kind, IProgressMonitor monitor) throws CoreException {
		IProject project = getProject();
		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
		IConfiguration configuration = info == null ? null : info.getDefaultConfiguration();
		if (configuration == null) {
			return;
		}
		project.deleteMarkers(MARKER_TYPE, false, IResource.DEPTH_ZERO);
		Builder builder = (Builder) configuration.getBuilder();
		ExternalBuildRunner runner = builder.createBuildRunner();
		BuildConsole console = new BuildConsole(project);
		if (kind != CLEAN_BUILD && ((Configuration) configuration).needsRebuild()) {
			// an option changed since the last build: its outputs are made anew
			runner.invokeBuild(CLEAN_BUILD, project, configuration, builder, console, this, this, monitor);
		}
		((Configuration) configuration).setRebuildState(false);
		runner.invokeBuild(kind, project, configuration, builder, console, this, this, monitor);
	}

	@Override
	public void addMarker(IResource file, int lineNumber, String errorDesc, int severity, String errorVar) {
		addMarker(new ProblemMarkerInfo(file, lineNumber, errorDesc, severity, errorVar));
	}

	@Override
	public void addMarker(ProblemMarkerInfo info) {
		try {
			IResource resource = info.file != null ? info.file : getProject();
			IMarker marker = resource.createMarker(MARKER_TYPE);
			marker.setAttribute(IMarker.MESSAGE, info.description);
			marker.setAttribute(IMarker.SEVERITY, info.severity == SEVERITY_INFO ? IMarker.SEVERITY_INFO
					: info.severity == SEVERITY_WARNING ? IMarker.SEVERITY_WARNING : IMarker.SEVERITY_ERROR);
			if (info.lineNumber > 0) {
				marker.setAttribute(IMarker.LINE_NUMBER, info.lineNumber);
			}
		} catch (CoreException e) {
			ManagedBuildInfo.log("Cannot add a build marker", e); //$NON-NLS-1$
		}
	}
}
