/* Stand-in for JSDT (org.eclipse.wst.jsdt.internal.core): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.core;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.LocationKind;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.wst.jsdt.core.IJavaScriptUnit;

/**
 * A .js file of the workspace. Its contents are those of the open editor's buffer when there is
 * one, else the file's.
 */
public class CompilationUnit extends TypeRoot implements IJavaScriptUnit {

	private final IFile file;

	CompilationUnit(PackageFragment parent, IFile file) {
		super(parent, file.getName());
		this.file = file;
	}

	@Override
	public IPath getPath() {
		return file.getFullPath();
	}

	@Override
	public boolean exists() {
		return file.exists();
	}

	public IFile getResource() {
		return file;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter.isInstance(file)) {
			return adapter.cast(file);
		}
		return super.getAdapter(adapter);
	}

	public char[] getContents() {
		ITextFileBuffer buffer = FileBuffers.getTextFileBufferManager().getTextFileBuffer(file.getFullPath(),
				LocationKind.IFILE);
		if (buffer != null) {
			return buffer.getDocument().get().toCharArray();
		}
		try (InputStream in = file.getContents(true)) {
			return new String(in.readAllBytes(), file.getCharset()).toCharArray();
		} catch (IOException | CoreException e) {
			// A failed read gives null in this stub, where the JSDT unit gives an empty array.
			return null;
		}
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof CompilationUnit && file.equals(((CompilationUnit) other).file);
	}

	@Override
	public int hashCode() {
		return file.hashCode();
	}
}
