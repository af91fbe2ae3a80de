/* Stand-in for JSDT (org.eclipse.wst.jsdt.core): only the members the project calls. */
package org.eclipse.wst.jsdt.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.wst.jsdt.core.compiler.libraries.LibraryLocation;
import org.eclipse.wst.jsdt.internal.core.JavaModelManager;

/**
 * Resolves a container path of the include path (extension point
 * org.eclipse.wst.jsdt.core.JsGlobalScopeContainerInitializer, id = first segment of the path).
 * The initializer is its own container by default; the container's library files are those of
 * {@link #getLibraryLocation()}.
 */
public abstract class JsGlobalScopeContainerInitializer implements IJsGlobalScopeContainer {

	/**
	 * Binds the container of the path to the project.
	 */
	public void initialize(IPath containerPath, IJavaScriptProject project) throws CoreException {
		JavaModelManager.getJavaModelManager().setJsGlobalScopeContainer(project, containerPath,
				getContainer(containerPath, project));
	}

	protected IJsGlobalScopeContainer getContainer(IPath containerPath, IJavaScriptProject project) {
		return this;
	}

	public boolean canUpdateJsGlobalScopeContainer(IPath containerPath, IJavaScriptProject project) {
		return false;
	}

	public String getDescription(IPath containerPath, IJavaScriptProject project) {
		return getDescription();
	}

	public String getDescription() {
		return null;
	}

	public IPath getPath() {
		return null;
	}

	public int getKind() {
		return K_APPLICATION;
	}

	/** The library files; null when the container has none. */
	public LibraryLocation getLibraryLocation() {
		return null;
	}
}
