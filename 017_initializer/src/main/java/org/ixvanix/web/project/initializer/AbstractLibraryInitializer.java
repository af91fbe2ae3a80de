package org.ixvanix.web.project.initializer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.wst.jsdt.core.IJavaScriptProject;
import org.eclipse.wst.jsdt.core.JsGlobalScopeContainerInitializer;
import org.eclipse.wst.jsdt.core.compiler.libraries.LibraryLocation;

/**
 * An include-path container whose library files depend on the platform of the project it is
 * initialized for.
 */
public abstract class AbstractLibraryInitializer extends JsGlobalScopeContainerInitializer {

	/**
	 * The project the container was initialized for
	 */
	protected IProject project;

	@Override
	public void initialize(IPath containerPath, IJavaScriptProject project) throws CoreException {
		this.project = project.getProject();
		super.initialize(containerPath, project);
	}

	@Override
	public abstract LibraryLocation getLibraryLocation();

	@Override
	public abstract String getDescription();

	@Override
	public abstract IPath getPath();
}
