package org.ixvanix.web.localization;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Supplies the direct subfolders of the "locales" folder at the project root, one element per
 * locale folder.
 */
public class LocaleFoldersContentProvider extends ArrayContentProvider {
	protected final Logger logger = LoggerFactory.getLogger(this.getClass());

	public static final String WILDCARD = "*"; //$NON-NLS-1$
	public static final String DELIMITER = ":"; //$NON-NLS-1$
	
	/**
	 * The input must be an IProject. A null project gives a null array.
	 */
	public Object[] getElements(Object inputElement) {
		IProject project = (IProject) inputElement;
		List<IFolder> localeFoldersList = getLocaleFoldersList(project);		
			
		if (localeFoldersList == null) {
			return null;
		}
		return localeFoldersList.toArray();
	}
	
	/**
	 * Gets the list of subfolders of the "locales" folder located
	 * directly in the project given by argument.
	 * @param project A Project.
	 * @return List of locale folders (empty list if none found)
	 */
	private List<IFolder> getLocaleFoldersList(IProject project) {
		if (project == null) {
			return null;
		}
		List<IFolder> folders = new ArrayList<IFolder>();
		IResource resources[];
		
		try {
			resources = project.members();
			for (int i = 0; i < resources.length; i++) {
				if (resources[i] instanceof IFolder) {
					IFolder folder = (IFolder) resources[i];

					// Only a folder named exactly "locales" directly under the project is used,
					// and the comparison is case-sensitive.
					if (folder.getName().equals("locales")) { //$NON-NLS-1$
						// Only immediate subfolders are returned. Files and deeper folders are not
						// included.
						folders = getFolders(folder);
					}
				}
			}
		} catch (CoreException e) {
			// On failure the error is logged and the list found so far, possibly empty, is
			// returned.
			logger.error(e.getMessage(), e);
		}
		
		return folders;
	}
	
	/**
	 * Method for getting all folders from a folder.
	 * @param folder The folder
	 * @return List of folders (or empty list).
	 */
	private List<IFolder> getFolders(IFolder folder) {
		List<IFolder> folders = new ArrayList<IFolder>();
		IResource resources[];
		try {
			resources = folder.members();
			for (int i = 0; i < resources.length; i++) {
				if (resources[i] instanceof IFolder) {
					folders.add((IFolder) resources[i]);
				}
			}
		} catch (CoreException e) {
			logger.error(e.getMessage(), e);
		}
		return folders;
	}
}
