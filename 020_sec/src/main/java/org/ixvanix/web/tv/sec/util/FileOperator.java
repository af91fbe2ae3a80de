/*
 * Static helpers for Eclipse plugin and workspace code. They convert between streams and strings
 * as UTF-8, resolve bundle entries to local files, and write, copy and delete files. They also
 * find, check, copy and extend workspace projects. No method keeps state.
 * getProjectLocationURIInWorkspace builds on getProjectLocationInWorkspace, and copyFiles and
 * deleteFile recurse over directory trees.
 */
package org.ixvanix.web.tv.sec.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;

import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.IWorkingSetManager;
import org.eclipse.ui.PlatformUI;
import org.ixvanix.common.util.IOUtil;
import org.osgi.framework.Bundle;

public class FileOperator {

	public static enum ORDERACTION {
		BRINGTOP, BRINGBOTTON, MOVEUP, MOVEDOWN
	}

	/**
	 * convert is to string, keeping line breaks
	 * 
	 * @param is
	 */
	public static String convertInputStreamToString(InputStream is) {
		// A null stream gives "", while a reader that cannot be created gives null, so callers can
		// tell the two cases apart.
		if (is == null) {
			return "";
		}
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(is, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if(reader != null){
			BufferedReader br = new BufferedReader(reader);
			StringBuilder sb = new StringBuilder();

			String line;
			try {
				// readLine drops each line terminator and one "\n" is added back, so "a\r\nb"
				// becomes "a\nb\n".
				while ((line = br.readLine()) != null) {
					sb.append(line);
					sb.append("\n");
				}
				is.close();
				reader.close();
				br.close();
			} catch (IOException e) {
			} finally {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
			return (sb != null ? sb.toString() : null);
		} else {
			return null;
		}
	}

	/**
	 * convert is to string, dropping line breaks
	 * 
	 * @param is
	 */
	public static String inputStreamToString(InputStream is) {
		if (is == null) {
			return "";
		} else {
			InputStreamReader reader = null;
			BufferedReader br = null;
			StringBuilder sb = null;
			try {
				reader = new InputStreamReader(is, "utf-8");
				if (reader != null) {
					br = new BufferedReader(reader);
					sb = new StringBuilder();

					String line;
					try {
						// Unlike convertInputStreamToString, lines are joined with no separator:
						// "a\nb" becomes "ab".
						while ((line = br.readLine()) != null) {
							sb.append(line);
						}
						is.close();
						reader.close();
						br.close();

					} catch (IOException e) {
					} finally {
						try {
							br.close();
						} catch (IOException e) {
						}
					}
				}

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			return (sb != null ? sb.toString() : null);
		}
	}

	public static InputStream stringToInputStream(String str) {
		// Encodes as UTF-8, the same charset the readers above decode with, so text round-trips
		// unchanged. A null str throws NullPointerException.
		InputStream ins = new ByteArrayInputStream(str.getBytes(Charset
				.forName("UTF-8")));
		return ins;
	}

	public static File getPluginResource(Plugin plugin, String path) {

		try {
			// getEntry returns null when the bundle has no such path. FileLocator.toFileURL turns
			// the bundle URL into a file: URL, so getFile yields a local path.
			URL url = plugin.getBundle().getEntry(path);
			if (url == null) {
				return null;
			}
			return new File(FileLocator.toFileURL(url).getFile());
		} catch (IOException e) {
			return null;
		}
	}

	public static File getPluginResource(Bundle bundle, String path) {

		try {
			// Same lookup as the Plugin overload, starting directly from the bundle.
			URL url = bundle.getEntry(path);
			if (url == null) {
				return null;
			}
			return new File(FileLocator.toFileURL(url).getFile());
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 
	 * @param project
	 * @param targetPath
	 *            like ".project"
	 * @param newContent
	 * @param monitor
	 * @return false if the file could not be written
	 */
	public static boolean writeFile2Project(IProject project,
			String targetPath, String newContent, IProgressMonitor monitor) {
		IFile pFile = project.getFile(targetPath);
		InputStream is = new ByteArrayInputStream(newContent.getBytes(Charset
				.forName("UTF-8")));
		try {
			if (pFile != null) {
				// An existing file is overwritten with force and keepHistory both true. A missing
				// file is created. Only a CoreException makes the result false.
				if (pFile.exists()) {
					pFile.setContents(is, true, true, monitor);
				} else {
					pFile.create(is, true, monitor);
				}
			}
			return true;
		} catch (CoreException e) {
			return false;
		}
	}

	/**
	 * Children are deleted first, since File.delete fails on a non-empty directory. result is
	 * ANDed at each step, so one failure yields false but the remaining entries are still
	 * attempted. A null or missing file yields true.
	 */
	public static boolean deleteFile(File claz) {
		boolean result = true;
		if (claz != null && claz.exists()) {

			if (claz.isDirectory()) {
				File[] rs = claz.listFiles();
				if (rs != null) {
					for (File r : rs) {
						result &= deleteFile(r);
					}
				}
			}
			result &= claz.delete();
		}
		return result;
	}

	/**
	 * copy src to dest
	 * 
	 * @param src
	 * @param dest
	 * @throws IOException
	 */
	public static void copyFiles(File src, File dest) throws IOException {
		if (!src.exists()) {
			throw new IOException("Can not find source: "
					+ src.getAbsolutePath());
		} else if (!src.canRead()) { // check to ensure we have rights to the
										// source
			throw new IOException("Cannot read: " + src.getAbsolutePath()
					+ ". Check file permissions.");
		}

		if (src.isDirectory()) {
			// mkdirs is called only when dest is missing, so copying into an existing directory
			// merges into it.
			if (!dest.exists() && !dest.mkdirs()) {
				throw new IOException("Could not create direcotry: "
						+ dest.getAbsolutePath());
			}
			String list[] = src.list();
			// Each entry recurses with the same name under dest, so the tree structure is
			// preserved.
			for (int i = 0; i < list.length; i++) {
				File dest1 = new File(dest, list[i]);
				File src1 = new File(src, list[i]);
				copyFiles(src1, dest1);
			}
		} else {
			FileInputStream fin = null;
			FileOutputStream fout = null;
			byte[] buffer = new byte[4096]; // Buffer 4K at a time
			int bytesRead;
			try {
				fin = new FileInputStream(src);
				fout = new FileOutputStream(dest);

				// read returns -1 at the end of the file, which ends the loop. A 0-byte read just
				// writes nothing.
				while ((bytesRead = fin.read(buffer)) >= 0) {
					fout.write(buffer, 0, bytesRead);
				}
			} catch (IOException e) { // Error copying file
				// The new message names both paths, while initCause and the copied stack trace
				// keep the original failure visible.
				IOException wrapper = new IOException("Unable to copy file: "
						+ src.getAbsolutePath() + "to" + dest.getAbsolutePath());
				wrapper.initCause(e);
				wrapper.setStackTrace(e.getStackTrace());
				throw wrapper;
			} finally {
				IOUtil.tryClose(fin, fout);
			}
		}
	}

	/**
	 * get selected project in project explorer view
	 * 
	 * @return the project, or null if nothing is selected
	 */
	public static IProject getProjectExplorerSelection() {
		// Each link in the window, page, view, site and provider chain may be absent, and any
		// missing link returns null.
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		if (window == null) {
			return null;
		}
		IWorkbenchPage activePage = window.getActivePage();
		if (activePage == null) {
			return null;
		}
		IViewPart part = activePage
				.findView("org.eclipse.ui.navigator.ProjectExplorer");

		if (part == null) {
			return null;
		}
		IViewSite viewSite = part.getViewSite();
		if (viewSite == null) {
			return null;
		}
		ISelectionProvider selectionProvider = viewSite
				.getSelectionProvider();
		if (selectionProvider == null) {
			return null;
		}
		ISelection selection = selectionProvider.getSelection();
		if (selection.isEmpty()) {
			return null;
		}
		if (selection instanceof IStructuredSelection) {
			Object obj = ((IStructuredSelection) selection)
					.getFirstElement();

			// Only the first selected element counts, and any resource (a file, folder or project)
			// maps to its owning project.
			if (obj instanceof IResource) {
				return ((IResource) obj).getProject();
			}
		}
		return null;
	}

	/**
	 * @param fileName
	 *            file name like "a.txt", at workspace root directory
	 */
	public static boolean isFileInWorkspaceRoot(String fileName) {
		if (fileName == null || fileName.length() == 0) {
			return false;
		}
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// Checks the file system under the workspace root location directly, not the workspace
		// resource tree.
		String temp = root.getLocation().toOSString() + File.separator
				+ fileName;
		return new File(temp).exists();
	}

	/**
	 * @param projectName
	 *            pure project name like "hello"
	 */
	public static boolean isProjectExists(String projectName) {
		if (projectName == null || projectName.length() == 0) {
			return false;
		}

		// getProject returns a handle whether or not the project exists, so exists() decides the
		// result.
		IProject project = ResourcesPlugin.getWorkspace().getRoot()
				.getProject(projectName);

		if (project == null || !project.exists()) {
			return false;
		} else {
			return true;
		}

	}

	public static IPath getProjectLocationInWorkspace(String projectName) {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// Builds the default location path under the workspace root even if no such project
		// exists.
		return root.getLocation().append(projectName);
	}

	public static URI getProjectLocationURIInWorkspace(String projectName) {
		return URIUtil.toURI(getProjectLocationInWorkspace(projectName));
	}

	public static void addProjectToWorkingSets(IProject project,
			IWorkingSet... workingSet) {
		if (project == null || workingSet == null || workingSet.length == 0) {
			return;
		}
		IWorkingSetManager workingSetManager = PlatformUI.getWorkbench()
				.getWorkingSetManager();
		// Does nothing when the project is null or no working sets are given.
		workingSetManager.addToWorkingSets(project, workingSet);
	}

	/**
	 * copy project
	 * 
	 * @param project
	 *            ,the project to be copied
	 * @param newProjectName,
	 *            new Project name ,like MyProject
	 * @param locationURI
	 *            , the location for new project
	 * @param monitor
	 *            , the monitor of the process
	 * @return, return a IProject instance
	 * @throws CoreException
	 */
	public static IProject copyProject(IProject project, String newProjectName,
			URI locationURI, IProgressMonitor monitor) throws CoreException {
		// The project is opened so its description can be read and copied. The finally block
		// closes it again only if it started closed, even when the copy throws.
		boolean open = project.isOpen();
		if (open == false) {
			project.open(null);
		}

		try {
			IProjectDescription description = project.getDescription();
			description.setName(newProjectName);
			description.setLocationURI(locationURI);
			// 33 = IResource.FORCE | IResource.SHALLOW
			project.copy(description, 33, monitor);
		} finally {
			if (open == false) {
				project.close(null);
			}
		}

		// Returns the handle for the new name from the workspace root, which the copy is expected
		// to have created.
		IWorkspaceRoot root = project.getWorkspace().getRoot();
		IProject newPrj = root.getProject(newProjectName);
		return newPrj;
	}

	/**
	 * @param description
	 * @param natures
	 *            , can contains multiple string, which is the ids for
	 *            every nature
	 */
	public static void addNatures2Project(IProjectDescription description,
			String... natures) {
		if (description == null || natures == null || natures.length == 0) {
			return;
		}

		// The new natures are appended after the existing ones, and duplicates are kept: [a] plus
		// [b, c] gives [a, b, c]. Only this description object changes; nothing here applies it to
		// a project.
		String[] originals = description.getNatureIds();
		String[] temps = new String[originals.length + natures.length];
		System.arraycopy(originals, 0, temps, 0, originals.length);
		System.arraycopy(natures, 0, temps, originals.length, natures.length);
		description.setNatureIds(temps);
	}

	public static String URLtoString(URL url) {
		if (url == null)
			return null;
		String s = url.toExternalForm();
		if (s.startsWith("file:/") && !s.startsWith("file://"))
			return s.replaceFirst("file:/", "file:///");
		return s;
	}

	public static String URLtoFile(URL url) throws UnsupportedEncodingException {
		// Percent escapes such as "%20" are decoded to characters before the path becomes a File.
		// A null url throws NullPointerException.
		String path = URLDecoder.decode(url.getPath(), "UTF-8");
		return new File(path).getAbsolutePath();
	}
}
