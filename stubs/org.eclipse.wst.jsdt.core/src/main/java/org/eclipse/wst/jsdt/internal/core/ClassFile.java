/* Stand-in for JSDT (org.eclipse.wst.jsdt.internal.core): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.core;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.runtime.IPath;
import org.eclipse.wst.jsdt.core.IClassFile;

/** A library file (outside the workspace) of the include path. */
public class ClassFile extends TypeRoot implements IClassFile {

	private final IPath libraryPath;

	ClassFile(LibraryPackageFragment parent, IPath libraryPath) {
		super(parent, libraryPath.lastSegment());
		this.libraryPath = libraryPath;
	}

	@Override
	public IPath getPath() {
		return libraryPath;
	}

	@Override
	public boolean exists() {
		return libraryPath.toFile().isFile();
	}

	public char[] getContents() {
		try {
			return new String(Files.readAllBytes(libraryPath.toFile().toPath()), StandardCharsets.UTF_8).toCharArray();
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ClassFile && libraryPath.equals(((ClassFile) other).libraryPath);
	}

	@Override
	public int hashCode() {
		return libraryPath.hashCode();
	}
}
