package org.ixvanix.web.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.ixvanix.common.IApplicationConfiguration;
import org.ixvanix.common.ITizenProject;

/**
 * Project helpers of the web plug-ins
 */
public class ProjectUtil {

	private ProjectUtil() {
	}

	/**
	 * Returns the project of the file in the active editor, or null
	 */
	public static IProject getProjectOnEditor() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		IEditorPart editor = page == null ? null : page.getActiveEditor();
		if (editor == null) {
			return null;
		}
		IEditorInput input = editor.getEditorInput();
		IFile file = input.getAdapter(IFile.class);
		return file == null ? null : file.getProject();
	}

	/**
	 * Returns the project's nature view, or null for other projects.
	 */
	public static ITizenProject getTizenProject(IProject project) {
		return org.ixvanix.common.util.ProjectUtil.getTizenProject(project);
	}

	/**
	 * Returns the projects this project references.
	 */
	public static List<IProject> getReferencedProjects(IProject project) {
		try {
			return new ArrayList<IProject>(Arrays.asList(project.getReferencedProjects()));
		} catch (CoreException e) {
			return new ArrayList<IProject>();
		}
	}

	/**
	 * Returns the referenced native (service) projects: those with an application build
	 * configuration.
	 */
	public static IProject[] getReferencedNativeProjects(IProject project) throws CoreException {
		List<IProject> natives = new ArrayList<IProject>();
		for (IProject referenced : project.getReferencedProjects()) {
			if (referenced.isOpen() && referenced.getAdapter(IApplicationConfiguration.class) != null) {
				natives.add(referenced);
			}
		}
		return natives.toArray(new IProject[natives.size()]);
	}

	/**
	 * A hybrid app is a web project that packs native service projects.
	 */
	public static boolean isHybridApp(IProject project) {
		try {
			return getReferencedNativeProjects(project).length > 0;
		} catch (CoreException e) {
			return false;
		}
	}
}
