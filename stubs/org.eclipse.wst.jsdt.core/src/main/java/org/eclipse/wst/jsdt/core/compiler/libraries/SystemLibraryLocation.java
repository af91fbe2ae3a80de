/* Stand-in for JSDT (org.eclipse.wst.jsdt.core): only the members the project calls. */
package org.eclipse.wst.jsdt.core.compiler.libraries;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.wst.jsdt.core.JavaScriptCore;
import org.osgi.framework.Bundle;

/**
 * Library files shipped in a plug-in's "libraries" folder (see {@link #getPluginId()}), copied
 * into that plug-in's state area, from where they are read.
 */
public class SystemLibraryLocation implements LibraryLocation {

	public static final String LIBRARY_PLUGIN_DIRECTORY = "libraries"; //$NON-NLS-1$

	private static LibraryLocation instance;

	public static synchronized LibraryLocation getInstance() {
		if (instance == null) {
			instance = new SystemLibraryLocation();
		}
		return instance;
	}

	public SystemLibraryLocation() {
	}

	/** The stock location ships no files. */
	@Override
	public char[][] getLibraryFileNames() {
		return new char[0][];
	}

	@Override
	public IPath getLibraryPathInPlugin() {
		return new Path(LIBRARY_PLUGIN_DIRECTORY);
	}

	protected String getPluginId() {
		return JavaScriptCore.PLUGIN_ID;
	}

	@Override
	public IPath getWorkingLibPath() {
		return Platform.getStateLocation(Platform.getBundle(getPluginId())).append(LIBRARY_PLUGIN_DIRECTORY);
	}

	/**
	 * The file in the working folder; it is copied there from the plug-in first when the plug-in
	 * holds a newer one.
	 */
	@Override
	public String getLibraryPath(String name) {
		IPath path = getWorkingLibPath().append(name);
		File target = path.toFile();
		Bundle bundle = Platform.getBundle(getPluginId());
		URL entry = bundle == null ? null : bundle.getEntry(getLibraryPathInPlugin().append(name).toString());
		if (entry != null && (!target.exists() || target.lastModified() < bundle.getLastModified())) {
			target.getParentFile().mkdirs();
			try (InputStream in = entry.openStream()) {
				Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				Platform.getLog(SystemLibraryLocation.class).error(e.getMessage(), e);
			}
		}
		return path.toOSString();
	}

	@Override
	public String getLibraryPath(char[] name) {
		return getLibraryPath(new String(name));
	}
}
