/*
 * Describes where a web project's JavaScript library files live. The constructor unmarshals the
 * project's widget configuration once. getLibraryFileNames passes that configuration and the
 * project's working directory to LibraryProvider. The path methods build that directory under the
 * plugin's state location.
 */
package org.ixvanix.web.project.initializer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.wst.jsdt.core.compiler.libraries.LibraryLocation;
import org.ixvanix.web.editor.configuration.ConfigurationException;
import org.ixvanix.web.editor.configuration.ConfiguratorFactory;
import org.ixvanix.web.editor.configuration.ITizenConfigurator;
import org.ixvanix.web.project.Activator;

public class WebLibraryLocation
	implements LibraryLocation
{

	public static String LIB_DIR = "JSlibraries"; //$NON-NLS-1$
	private IProject project;

	private ITizenConfigurator config = null;

	public WebLibraryLocation(IProject project)
	{
		this.project = project;
		
		try {
			config = ConfiguratorFactory.unmarshalWidgetConfiguration(project);
		} catch (ConfigurationException e) {
			config = null;
		}
	}

	protected String getPluginId()
	{
		return "org.ixvanix.web.project";
	}
	
	public IPath getLibraryPathInPlugin()
	{
		return new Path(LIB_DIR);
	}

	public char[][] getLibraryFileNames()
	{
		if( null == config ) {
			return new char[0][0];
		}
		LibraryProvider libraryReferrer = LibraryProvider.getInstance();
		return libraryReferrer.getLibraryFileNames(getConfiguration(), getWorkingLibPath());
	}
	
	/**
	 * Get the root of the library's working path. This is the parent path
	 * of all project-specific working directories.
	 */
	public IPath getWorkingLibraryBasePath()
	{
		return Activator.getDefault().getStateLocation().append(LIB_DIR);
	}

	/**
	 * Get project-specific working directory.
	 */
	public IPath getWorkingLibPath()
	{
		// Example: for project demo the result is <state location>/JSlibraries/demo.
		return getWorkingLibraryBasePath().append(project.getName());
	}

	public String getLibraryPath(String name)
	{
		// Example: the name a.js in project demo becomes <state location>/JSlibraries/demo/a.js,
		// which toOSString writes with the platform's separators.
		IPath path = getWorkingLibPath().append(name);
		return path.toOSString();
	}

	public String getLibraryPath(char[] name)
	{
		return getLibraryPath(new String(name));
	}
	
	public ITizenConfigurator getConfiguration()
	{
		return config;
	}
	
}
