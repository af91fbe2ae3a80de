/* Stand-in for JSDT (org.eclipse.wst.jsdt.internal.core): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.core;

import org.eclipse.core.runtime.IPath;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;

/** A library file of the include path, as a root with one fragment. */
public class LibraryFragmentRoot extends PackageFragmentRoot {

	private final IPath libraryPath;

	LibraryFragmentRoot(JavaProject project, IPath libraryPath) {
		super(project, null);
		this.libraryPath = libraryPath;
	}

	@Override
	public String getElementName() {
		return libraryPath.lastSegment();
	}

	@Override
	public IPath getPath() {
		return libraryPath;
	}

	@Override
	public IJavaScriptElement[] getChildren() {
		return new IJavaScriptElement[] { new LibraryPackageFragment(this, libraryPath) };
	}

	@Override
	public boolean equals(Object other) {
		return super.equals(other) && libraryPath.equals(((LibraryFragmentRoot) other).libraryPath);
	}

	@Override
	public int hashCode() {
		return libraryPath.hashCode();
	}
}
