/*
 * Registers a system-kind JSDT global scope container for web projects, and updates to it are
 * always allowed. initialize stores the JavaScript project before delegating to the base class.
 * getContainer answers with a new initializer bound to the project, so the initializer object
 * itself serves as the container. getLibraryLocation builds a fresh WebLibraryLocation on every
 * call, so project must be set first, by initialize or by getContainer.
 */
package org.ixvanix.web.project.initializer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.wst.jsdt.core.IJavaScriptProject;
import org.eclipse.wst.jsdt.core.IJsGlobalScopeContainer;
import org.eclipse.wst.jsdt.core.JsGlobalScopeContainerInitializer;
import org.eclipse.wst.jsdt.core.compiler.libraries.LibraryLocation;

public class WebLibraryInitializer extends JsGlobalScopeContainerInitializer {

	protected static final String ContainerDescription = Messages.LibraryInitializer_1;
	public static final String CONTAINER_ID = "org.ixvanix.web.project.initializer.WebLibraryInitializer"; //$NON-NLS-1$

	private IJavaScriptProject project;

	public LibraryLocation getLibraryLocation() {
		return new WebLibraryLocation(project.getProject());
	}

	@Override
	public void initialize(IPath containerPath, IJavaScriptProject project)
			throws CoreException {
		this.project = project;
		super.initialize(containerPath, project);
	}

	@Override
	protected IJsGlobalScopeContainer getContainer(IPath containerPath,
			IJavaScriptProject project) {
		// A new instance per request ties each container to its own project instead of sharing
		// this initializer's field.
		WebLibraryInitializer containerContainer = new WebLibraryInitializer();
		containerContainer.setProject(project);
		return containerContainer;
	}

	private void setProject(IJavaScriptProject pro) {
		project = pro;
	}

	public IJavaScriptProject getProject() {
		return project;
	}

	@Override
	public String getDescription(IPath containerPath, IJavaScriptProject project) {
		// A missing or empty path gives null; otherwise the last segment is returned, e.g. the
		// path a/b gives b.
		if (containerPath == null || containerPath.isEmpty())
			return null;

		return containerPath.lastSegment();
	}

	@Override
	public String getDescription() {
		return ContainerDescription;
	}

	@Override
	public IPath getPath() {
		return new Path(CONTAINER_ID);
	}

	@Override
	public int getKind() {
		return IJsGlobalScopeContainer.K_SYSTEM;
	}

	@Override
	public boolean canUpdateJsGlobalScopeContainer(IPath containerPath,
			IJavaScriptProject project) {
		return true;
	}
}
