/* Stand-in for JSDT (org.eclipse.wst.jsdt.core): only the members the project calls. */
package org.eclipse.wst.jsdt.core.compiler.libraries;

import org.eclipse.core.runtime.IPath;

/**
 * Where the library files of an include-path container are.
 */
public interface LibraryLocation {

	char[][] getLibraryFileNames();

	/** Folder of the files inside their plug-in. */
	IPath getLibraryPathInPlugin();

	/** Folder the files are read from. */
	IPath getWorkingLibPath();

	String getLibraryPath(String name);

	String getLibraryPath(char[] name);
}
