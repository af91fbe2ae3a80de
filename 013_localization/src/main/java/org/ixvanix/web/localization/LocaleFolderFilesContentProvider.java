package org.ixvanix.web.localization;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.web.localization.support.PatternConstructor;

/**
 * Lists the files of a folder and all its subfolders, kept only if their project-relative paths
 * pass the locale-folder and extension patterns below.
 */
public class LocaleFolderFilesContentProvider {
	protected final Logger logger = LoggerFactory.getLogger(getClass());

	public static final String WILDCARD = "*"; //$NON-NLS-1$
	public static final String DELIMITER = ":"; //$NON-NLS-1$
	
	/**
	 * The input must be an IFolder. A null folder gives a null array, not an empty one.
	 */
	public Object[] getElements(Object inputElement) {
		IFolder folder = (IFolder) inputElement;
		List<IFile> folderFiles = getFolderFileList(folder);		
			
		if (folderFiles == null) {
			return null;
		}
		// The ignore list is empty, so the first pass applies only the extension patterns.
		String patterns = "*.css:*.html:*.js:*.png"; //$NON-NLS-1$
		String ignoreFilter =  ""; //$NON-NLS-1$
		
		List<IFile> filteredFiles = findFilesMatchingPattern(folderFiles, patterns, ignoreFilter);

		/*keep only files from the locales folder*/
		folderFiles = findFilesMatchingPattern(filteredFiles, "locales/*", ".*");
		/*get rid of files with wrong extensions*/
		folderFiles = findFilesMatchingPattern(folderFiles, "*.css:*.html:*.js:*.png", ".*");
		
		return folderFiles.toArray();
	}
	
	/**
	 * Gets list of files from the folder.
	 * @param folder A Folder.
	 * @return List of files in the folder
	 */
	private List<IFile> getFolderFileList(IFolder folder) {
		// A null folder yields null, which getElements passes on as a null array.
		if (folder == null) {
			return null;
		}
		List<IFile> files = new ArrayList<IFile>();
		IResource resources[];
		try {
			// If members() fails, the error is logged and the files gathered so far are returned.
			// A failure gives a partial or empty list, never an exception.
			resources = folder.members();
			for (int i = 0; i < resources.length; i++) {
				if (resources[i] instanceof IFile) {
					files.add((IFile) resources[i]);
				} else if (resources[i] instanceof IFolder) {
					// Subfolders are walked by getFiles, which recurses to any nesting depth.
					files.addAll(getFiles((IFolder) resources[i]));
				}
			}
		} catch (CoreException e) {
			logger.error(e.getMessage(), e);
		}
		return files;
	}
	
	/**
	 * Method for getting all files from a folder and all his underfolders.
	 * @param folder The folder
	 * @return List of files.
	 */
	private List<IFile> getFiles(IFolder folder) {
		if (folder == null) {
			return null;
		}
		List<IFile> files = new ArrayList<IFile>();
		IResource resources[];
		try {
			resources = folder.members();
			for (int i = 0; i < resources.length; i++) {
				if (resources[i] instanceof IFile) {
					files.add((IFile) resources[i]);
				} else if (resources[i] instanceof IFolder) {
					files.addAll(getFiles((IFolder) resources[i]));
				}
			}
		} catch (CoreException e) {
			logger.error(e.getMessage(), e);
		}
		return files;
	}
	
	/**
	 * Method which finds files which doesn't match exceptions and match patterns.
	 * @param files List of files
	 * @param patterns Patterns of files that we want
	 * @param ignore Patterns of files that we don't want
	 * @return List of project files which are not meeting ignore pattern and match some name pattern
	 */
	private List<IFile> findFilesMatchingPattern(List<IFile> files,
			String patterns, String ignore) {
		List<IFile> outputFiles = new ArrayList<IFile>();
		Iterator<IFile> iterator = files.iterator();
		boolean ignorePatternMatched = false;
		while (iterator.hasNext()) {
			IFile file = iterator.next();
			String name = file.getProjectRelativePath().toString();
			// The flag is reset for every file, so an ignore match on one file does not carry over
			// to the next.
			ignorePatternMatched = false;
			// A null or empty ignore string skips the ignore check entirely.
			if (ignore != null && !ignore.isEmpty()) {
				String[] patternIgnore = ignore.split(DELIMITER);
				for (String pattern : patternIgnore) {
					Pattern filterPattern = PatternConstructor.createPattern(pattern, true);
					if (filterPattern.matcher(name.toLowerCase()).matches()) {
						ignorePatternMatched = true;
						break;
					}
				}
				if (ignorePatternMatched) {
					continue;
				}
			}
			//Analyzing only files that match one of patterns
			if (patterns == null || patterns.isEmpty()) { //All files should be taken
				patterns = WILDCARD;
			}
			// Patterns are split on ":", so "*.css:*.js" gives two patterns. The file is added at
			// the first match, so it appears at most once.
			String[] patternArray = patterns.split(DELIMITER);
			for (String pattern : patternArray) {
				Pattern filterPattern = PatternConstructor.createPattern(pattern, true);
				if (filterPattern.matcher(name.toLowerCase()).matches()) {
					outputFiles.add(file);
					break;
				}
			}
		}
		return outputFiles;
	}
}
