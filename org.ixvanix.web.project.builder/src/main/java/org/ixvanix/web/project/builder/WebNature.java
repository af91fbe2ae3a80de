package org.ixvanix.web.project.builder;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

/**
 * The nature of web application projects. Its build arguments (e.g. buildResourceFilter, the
 * resources packaging leaves out) are kept in the project's settings under
 * {@value #BUILD_ARGS_NODE}.
 */
public class WebNature implements IProjectNature {

	public static final String NATURE_ID = "org.ixvanix.web.project.builder.WebNature"; //$NON-NLS-1$

	public static final String BUILD_ARGS_NODE = "org.ixvanix.web.project.builder"; //$NON-NLS-1$

	private IProject project;

	/**
	 * Adds the nature to the project and keeps the build arguments (null: none)
	 */
	public static void addNature(IProject project, Map<String, String> buildArgs, IProgressMonitor monitor)
			throws CoreException {
		addNatureId(project, NATURE_ID, buildArgs, monitor);
	}

	/**
	 * Adds a nature id to the project's description (when it is not there) and keeps the build
	 * arguments in the project's settings
	 */
	static void addNatureId(IProject project, String natureId, Map<String, String> buildArgs,
			IProgressMonitor monitor) throws CoreException {
		IProjectDescription description = project.getDescription();
		if (!description.hasNature(natureId)) {
			String[] natures = description.getNatureIds();
			String[] newNatures = new String[natures.length + 1];
			System.arraycopy(natures, 0, newNatures, 0, natures.length);
			newNatures[natures.length] = natureId;
			description.setNatureIds(newNatures);
			project.setDescription(description, monitor);
		}
		if (buildArgs != null && !buildArgs.isEmpty()) {
			IEclipsePreferences node = new ProjectScope(project).getNode(BUILD_ARGS_NODE);
			for (Map.Entry<String, String> arg : buildArgs.entrySet()) {
				node.put(arg.getKey(), arg.getValue() == null ? "" : arg.getValue()); //$NON-NLS-1$
			}
			try {
				node.flush();
			} catch (BackingStoreException e) {
				throw new CoreException(new Status(IStatus.ERROR, BUILD_ARGS_NODE, "Cannot keep build arguments", e)); //$NON-NLS-1$
			}
		}
	}

	@Override
	public void configure() throws CoreException {
	}

	@Override
	public void deconfigure() throws CoreException {
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}
}
