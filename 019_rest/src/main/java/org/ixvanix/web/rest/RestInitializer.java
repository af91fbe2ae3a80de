/*
 * Registers a JSDT global-scope container that exposes one bundled script, rest.js, as a system
 * library for JavaScript projects. The container reports a fixed description and uses the class's
 * fully qualified name as its path. It always allows updates. getLibraryLocation returns an
 * anonymous SystemLibraryLocation that reads its file list from this initializer and resolves
 * those files inside the plugin's bundle.
 */
package org.ixvanix.web.rest;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.wst.jsdt.core.IJavaScriptProject;
import org.eclipse.wst.jsdt.core.JsGlobalScopeContainerInitializer;
import org.eclipse.wst.jsdt.core.compiler.libraries.LibraryLocation;
import org.eclipse.wst.jsdt.core.compiler.libraries.SystemLibraryLocation;

public class RestInitializer extends JsGlobalScopeContainerInitializer {

	public static final String JAVASCRIPT_LIBRARY_NAME = "rest.js"; //$NON-NLS-1$ 	
	
	/**
	 * Holds one name, rest.js; the location from getLibraryLocation reads this same array, so a
	 * name added here is added to the container.
	 */
	private final char[][] libraryFileNames = new char[][]{
		JAVASCRIPT_LIBRARY_NAME.toCharArray()
	};

	public char[][] getLibraryFileNames() {
		return libraryFileNames;
	}
	
	public final static String ContainerDescription = "REST Support";
	public final static String ContainerName = "RESTSupport";
	/**
	 * The concatenation yields org.ixvanix.web.project.initializer.ext.RESTSupport.
	 */
	public static final String CONTAINER_ID = "org.ixvanix.web.project.initializer.ext" + "." + ContainerName; //$NON-NLS-1$
	
	@Override
	public String getDescription(IPath containerPath, IJavaScriptProject project) {		
		return ContainerDescription; //$NON-NLS-1$
	}

	@Override
	public String getDescription() {		
		return ContainerDescription; //$NON-NLS-1$
	}

	@Override
	public IPath getPath() {
		// The container path is the class's qualified name, so renaming or moving the class
		// changes the path.
		return new Path(this.getClass().getName());
	}

	@Override
	public boolean canUpdateJsGlobalScopeContainer(IPath containerPath, IJavaScriptProject project) {
		return true;
	}

	@Override
	public LibraryLocation getLibraryLocation() {		
		return new SystemLibraryLocation() {
			public char[][] getLibraryFileNames() {
				return RestInitializer.this.getLibraryFileNames();
			}
			protected String getPluginId() {
				// The plugin id is read from the running bundle's symbolic name each time it is
				// asked for, not from a constant.
				return RestWebPlugin.getDefault().getBundle().getSymbolicName();
			}	
		};
	}
}
