/* Stand-in for JSDT (org.eclipse.wst.jsdt.internal.core): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.IPackageFragmentRoot;
import org.eclipse.wst.jsdt.core.JavaScriptModelException;

/** The project's source root: one fragment per folder holding .js files. */
public class PackageFragmentRoot extends Openable implements IPackageFragmentRoot {

	private final IContainer container;

	PackageFragmentRoot(JavaProject project, IContainer container) {
		super(project, container == null ? "" : container.getName()); //$NON-NLS-1$
		this.container = container;
	}

	@Override
	public IPath getPath() {
		return container.getFullPath();
	}

	@Override
	public IJavaScriptElement[] getChildren() throws JavaScriptModelException {
		List<IJavaScriptElement> fragments = new ArrayList<IJavaScriptElement>();
		try {
			collect(container, fragments);
		} catch (CoreException e) {
			throw new JavaScriptModelException(e);
		}
		return fragments.toArray(new IJavaScriptElement[fragments.size()]);
	}

	/**
	 * Here a folder becomes a fragment only when it directly holds a .js file, and folders whose
	 * names start with a dot are skipped; JSDT also lists folders that hold no scripts.
	 */
	private void collect(IContainer folder, List<IJavaScriptElement> fragments) throws CoreException {
		boolean hasScript = false;
		for (IResource member : folder.members()) {
			if (member instanceof IFolder && !member.getName().startsWith(".")) { //$NON-NLS-1$
				collect((IFolder) member, fragments);
			} else if (member.getType() == IResource.FILE && "js".equalsIgnoreCase(member.getFileExtension())) { //$NON-NLS-1$
				hasScript = true;
			}
		}
		if (hasScript) {
			fragments.add(0, new PackageFragment(this, folder));
		}
	}
}
