/* Stand-in for JSDT (org.eclipse.wst.jsdt.internal.core): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.wst.jsdt.core.IClassFile;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.IJavaScriptUnit;
import org.eclipse.wst.jsdt.core.IPackageFragment;
import org.eclipse.wst.jsdt.core.JavaScriptModelException;

/** A folder of the project and its .js files. */
public class PackageFragment extends Openable implements IPackageFragment {

	private final IContainer folder;

	PackageFragment(PackageFragmentRoot root, IContainer folder) {
		super(root, folder == null ? "" : folder.getProjectRelativePath().toString()); //$NON-NLS-1$
		this.folder = folder;
	}

	@Override
	public IPath getPath() {
		return folder.getFullPath();
	}

	public IClassFile[] getClassFiles() throws JavaScriptModelException {
		return new IClassFile[0];
	}

	public IJavaScriptUnit[] getJavaScriptUnits() throws JavaScriptModelException {
		// Lists the folder again and builds new unit handles on every call, whereas JSDT caches a
		// fragment's children in its element info once the fragment is opened.
		List<IJavaScriptUnit> units = new ArrayList<IJavaScriptUnit>();
		try {
			for (IResource member : folder.members()) {
				if (member.getType() == IResource.FILE && "js".equalsIgnoreCase(member.getFileExtension())) { //$NON-NLS-1$
					units.add(new CompilationUnit(this, (IFile) member));
				}
			}
		} catch (CoreException e) {
			throw new JavaScriptModelException(e);
		}
		return units.toArray(new IJavaScriptUnit[units.size()]);
	}

	@Override
	public IJavaScriptElement[] getChildren() throws JavaScriptModelException {
		return getJavaScriptUnits();
	}
}
