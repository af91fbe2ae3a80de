package org.ixvanix.web.project.initializer;

import org.eclipse.core.runtime.IPath;
import org.eclipse.wst.jsdt.core.compiler.libraries.SystemLibraryLocation;
import org.ixvanix.common.core.application.TizenProjectDescription;
import org.ixvanix.web.project.Activator;

/**
 * Library files of a platform: shipped in this plug-in's "libraries" folder and read from a
 * working folder per platform name (state area of this plug-in, libraries/&lt;platform&gt;),
 * unless a subclass reads them elsewhere.
 */
public abstract class AbstractLibraryLocation extends SystemLibraryLocation {

	protected TizenProjectDescription tProject;

	/**
	 * The folder the library files are read from; set on first use
	 */
	protected IPath workingLibPath;

	protected AbstractLibraryLocation(TizenProjectDescription tProject) {
		this.tProject = tProject;
	}

	@Override
	protected String getPluginId() {
		return Activator.PLUGIN_ID;
	}

	@Override
	public IPath getWorkingLibPath() {
		if (workingLibPath == null) {
			workingLibPath = super.getWorkingLibPath().append(tProject.getPlatformName());
		}
		return workingLibPath;
	}

	@Override
	public abstract char[][] getLibraryFileNames();

	/**
	 * The API description (widlproc XML) in this plug-in that the library file is written from,
	 * or null when there is none
	 */
	protected abstract IPath getXMLPath();
}
