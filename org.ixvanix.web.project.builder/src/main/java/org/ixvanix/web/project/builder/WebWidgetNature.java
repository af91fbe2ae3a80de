package org.ixvanix.web.project.builder;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The nature of web widget projects (project type "WebWidget"); they also have the
 * {@link WebNature}
 */
public class WebWidgetNature extends WebNature {

	public static final String NATURE_ID = "org.ixvanix.web.project.builder.WebWidgetNature"; //$NON-NLS-1$

	/**
	 * Adds the widget nature to the project and keeps the build arguments (null: none)
	 */
	public static void addNature(IProject project, Map<String, String> buildArgs, IProgressMonitor monitor)
			throws CoreException {
		addNatureId(project, NATURE_ID, buildArgs, monitor);
	}

	/**
	 * Adds the {@link WebNature}
	 */
	public static void addWebNature(IProject project, IProgressMonitor monitor) throws CoreException {
		WebNature.addNature(project, null, monitor);
	}
}
