/* Stand-in for JSDT (org.eclipse.wst.jsdt.internal.core): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.wst.jsdt.core.IJavaScriptProject;
import org.eclipse.wst.jsdt.core.IJsGlobalScopeContainer;
import org.eclipse.wst.jsdt.core.JavaScriptCore;
import org.eclipse.wst.jsdt.core.JsGlobalScopeContainerInitializer;

/**
 * Makes model handles and keeps the include-path containers bound to projects.
 */
public class JavaModelManager {

	public static final String CONTAINER_INITIALIZER_EXTPOINT_ID = "JsGlobalScopeContainerInitializer"; //$NON-NLS-1$

	private static final JavaModelManager MANAGER = new JavaModelManager();

	private final JavaModel model = new JavaModel();
	private final Map<String, IJsGlobalScopeContainer> containers = new HashMap<String, IJsGlobalScopeContainer>();

	public static JavaModelManager getJavaModelManager() {
		return MANAGER;
	}

	public JavaModel getJavaModel() {
		return model;
	}

	/** The unit of a .js file, or null. */
	public CompilationUnit create(IFile file) {
		if (file == null || !"js".equalsIgnoreCase(file.getFileExtension())) { //$NON-NLS-1$
			return null;
		}
		JavaProject project = (JavaProject) model.getJavaScriptProject(file.getProject());
		IContainer folder = file.getParent();
		// The unit is always placed under the project's source root, with the file's folder as its
		// package. JSDT looks up which include-path root holds the file.
		return new CompilationUnit(new PackageFragment(project.getSourceRoot(), folder), file);
	}

	public synchronized void setJsGlobalScopeContainer(IJavaScriptProject project, IPath containerPath,
			IJsGlobalScopeContainer container) {
		containers.put(key(project.getProject(), containerPath), container);
	}

	/**
	 * The container of a path on a project's include path, initialized through the initializer
	 * registered for the path's first segment; null when none is registered.
	 */
	public synchronized IJsGlobalScopeContainer getJsGlobalScopeContainer(IPath containerPath, IJavaScriptProject project)
			throws CoreException {
		String key = key(project.getProject(), containerPath);
		if (!containers.containsKey(key)) {
			JsGlobalScopeContainerInitializer initializer = getJsGlobalScopeContainerInitializer(containerPath.segment(0));
			if (initializer == null) {
				return null;
			}
			initializer.initialize(containerPath, project);
		}
		return containers.get(key);
	}

	public static JsGlobalScopeContainerInitializer getJsGlobalScopeContainerInitializer(String containerId)
			throws CoreException {
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(
				JavaScriptCore.PLUGIN_ID, CONTAINER_INITIALIZER_EXTPOINT_ID)) {
			if (containerId != null && containerId.equals(element.getAttribute("id"))) { //$NON-NLS-1$
				return (JsGlobalScopeContainerInitializer) element.createExecutableExtension("class"); //$NON-NLS-1$
			}
		}
		return null;
	}

	private static String key(IProject project, IPath containerPath) {
		return project.getName() + "|" + containerPath; //$NON-NLS-1$
	}
}
