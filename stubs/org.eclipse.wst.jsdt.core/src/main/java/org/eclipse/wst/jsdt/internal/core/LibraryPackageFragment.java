/* Stand-in for JSDT (org.eclipse.wst.jsdt.internal.core): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.core;

import org.eclipse.core.runtime.IPath;
import org.eclipse.wst.jsdt.core.IClassFile;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.IJavaScriptUnit;

/** The fragment of a library root: its one library file. */
public class LibraryPackageFragment extends PackageFragment {

	private final IPath libraryPath;

	LibraryPackageFragment(LibraryFragmentRoot root, IPath libraryPath) {
		super(root, null);
		this.libraryPath = libraryPath;
	}

	@Override
	public IPath getPath() {
		return libraryPath;
	}

	@Override
	public IClassFile[] getClassFiles() {
		return new IClassFile[] { new ClassFile(this, libraryPath) };
	}

	@Override
	public IJavaScriptUnit[] getJavaScriptUnits() {
		return new IJavaScriptUnit[0];
	}

	@Override
	public IJavaScriptElement[] getChildren() {
		return getClassFiles();
	}
}
