/* Stand-in for JSDT (org.eclipse.wst.jsdt.internal.core): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.core;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.IJavaScriptProject;
import org.eclipse.wst.jsdt.core.IJsGlobalScopeContainer;
import org.eclipse.wst.jsdt.core.IPackageFragment;
import org.eclipse.wst.jsdt.core.IPackageFragmentRoot;
import org.eclipse.wst.jsdt.core.JavaScriptCore;
import org.eclipse.wst.jsdt.core.JavaScriptModelException;
import org.eclipse.wst.jsdt.core.JsGlobalScopeContainerInitializer;
import org.eclipse.wst.jsdt.core.compiler.libraries.LibraryLocation;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A project's JavaScript: its files (one source root, the project) and the library files of the
 * include path that .settings/.jsdtscope lists (entries kind="con" for containers, kind="lib" for
 * single files).
 */
public class JavaProject extends Openable implements IJavaScriptProject {

	public static final String INCLUDE_PATH_FILENAME = ".settings/.jsdtscope"; //$NON-NLS-1$

	private final IProject project;

	JavaProject(JavaModel model, IProject project) {
		super(model, project.getName());
		this.project = project;
	}

	public IProject getProject() {
		return project;
	}

	@Override
	public IPath getPath() {
		return project.getFullPath();
	}

	@Override
	public boolean exists() {
		return project.exists();
	}

	/**
	 * In this stub the project folder itself is always the one source root, whatever source
	 * entries the include path lists, whereas JSDT builds its source roots from the include path's
	 * source entries.
	 */
	PackageFragmentRoot getSourceRoot() {
		return new PackageFragmentRoot(this, project);
	}

	public IPackageFragmentRoot[] getAllPackageFragmentRoots() throws JavaScriptModelException {
		List<IPackageFragmentRoot> roots = new ArrayList<IPackageFragmentRoot>();
		roots.add(getSourceRoot());
		for (String library : getLibraryPaths()) {
			if (new java.io.File(library).isFile()) {
				roots.add(new LibraryFragmentRoot(this, new Path(library)));
			}
		}
		return roots.toArray(new IPackageFragmentRoot[roots.size()]);
	}

	public IPackageFragment[] getPackageFragments() throws JavaScriptModelException {
		List<IPackageFragment> fragments = new ArrayList<IPackageFragment>();
		for (IPackageFragmentRoot root : getAllPackageFragmentRoots()) {
			for (IJavaScriptElement child : root.getChildren()) {
				if (child instanceof IPackageFragment) {
					fragments.add((IPackageFragment) child);
				}
			}
		}
		return fragments.toArray(new IPackageFragment[fragments.size()]);
	}

	@Override
	public IJavaScriptElement[] getChildren() throws JavaScriptModelException {
		return getAllPackageFragmentRoots();
	}

	/** The raw entries of the include path: {kind, path} pairs. */
	public List<String[]> getRawIncludepath() throws JavaScriptModelException {
		// In this stub the include path comes back as kind and path string pairs read from the
		// .jsdtscope XML, while JSDT's getRawIncludepath returns IIncludePathEntry objects.
		List<String[]> entries = new ArrayList<String[]>();
		IFile file = project.getFile(INCLUDE_PATH_FILENAME);
		if (!file.exists()) {
			return entries;
		}
		try (InputStream in = file.getContents(true)) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
			NodeList nodes = factory.newDocumentBuilder().parse(in).getElementsByTagName("classpathentry"); //$NON-NLS-1$
			for (int i = 0; i < nodes.getLength(); i++) {
				Element entry = (Element) nodes.item(i);
				entries.add(new String[] { entry.getAttribute("kind"), entry.getAttribute("path") }); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (CoreException e) {
			throw new JavaScriptModelException(e);
		} catch (Exception e) {
			throw new JavaScriptModelException(new Status(IStatus.ERROR, JavaScriptCore.PLUGIN_ID, e.getMessage(), e));
		}
		return entries;
	}

	/** File-system paths of the library files of the include path. */
	public List<String> getLibraryPaths() throws JavaScriptModelException {
		List<String> paths = new ArrayList<String>();
		for (String[] entry : getRawIncludepath()) {
			if ("lib".equals(entry[0])) { //$NON-NLS-1$
				IPath path = new Path(entry[1]);
				IFile file = path.segmentCount() > 1 ? project.getWorkspace().getRoot().getFile(path) : null;
				paths.add(file != null && file.exists() ? file.getLocation().toOSString() : path.toOSString());
			} else if ("con".equals(entry[0])) { //$NON-NLS-1$
				try {
					IJsGlobalScopeContainer container = JavaModelManager.getJavaModelManager()
							.getJsGlobalScopeContainer(new Path(entry[1]), this);
					if (container instanceof JsGlobalScopeContainerInitializer) {
						LibraryLocation location = ((JsGlobalScopeContainerInitializer) container).getLibraryLocation();
						if (location != null) {
							for (char[] name : location.getLibraryFileNames()) {
								paths.add(location.getLibraryPath(name));
							}
						}
					}
				} catch (CoreException e) {
					throw new JavaScriptModelException(e);
				}
			}
		}
		return paths;
	}
}
