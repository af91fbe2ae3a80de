/* Stand-in for JSDT (org.eclipse.wst.jsdt.core): only the members the project calls. */
package org.eclipse.wst.jsdt.core;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.wst.jsdt.internal.core.JavaModelManager;
import org.osgi.framework.BundleContext;

/**
 * The JavaScript model's plug-in and its factory methods.
 */
public class JavaScriptCore extends Plugin {

	public static final String PLUGIN_ID = "org.eclipse.wst.jsdt.core"; //$NON-NLS-1$

	/** Nature of JavaScript projects. */
	public static final String NATURE_ID = PLUGIN_ID + ".jsNature"; //$NON-NLS-1$

	private static JavaScriptCore plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static JavaScriptCore getJavaScriptCore() {
		return plugin;
	}

	/**
	 * The script unit of a .js file, or null for any other file.
	 */
	public static IJavaScriptElement create(IFile file) {
		return JavaModelManager.getJavaModelManager().create(file);
	}

	/**
	 * The JavaScript project of a project (whatever its natures).
	 */
	public static IJavaScriptProject create(IProject project) {
		return JavaModelManager.getJavaModelManager().getJavaModel().getJavaScriptProject(project);
	}
}
