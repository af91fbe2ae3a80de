/* Stand-in for JSDT (org.eclipse.wst.jsdt.internal.core): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.IJavaScriptProject;
import org.eclipse.wst.jsdt.core.JavaScriptCore;
import org.eclipse.wst.jsdt.core.JavaScriptModelException;

/** The root: the open projects of the workspace that have the JavaScript nature. */
public class JavaModel extends Openable {

	JavaModel() {
		super(null, ""); //$NON-NLS-1$
	}

	public IJavaScriptProject[] getJavaScriptProjects() throws JavaScriptModelException {
		List<IJavaScriptProject> projects = new ArrayList<IJavaScriptProject>();
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			try {
				if (project.isOpen() && project.getDescription().hasNature(JavaScriptCore.NATURE_ID)) {
					projects.add(getJavaScriptProject(project));
				}
			} catch (CoreException e) {
				throw new JavaScriptModelException(e);
			}
		}
		return projects.toArray(new IJavaScriptProject[projects.size()]);
	}

	public IJavaScriptProject getJavaScriptProject(IProject project) {
		return new JavaProject(this, project);
	}

	@Override
	public IJavaScriptElement[] getChildren() throws JavaScriptModelException {
		return getJavaScriptProjects();
	}

	@Override
	public IPath getPath() {
		return Path.ROOT;
	}
}
