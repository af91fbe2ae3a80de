package org.ixvanix.web.localization.support;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * Offers the files of a List<IFile> whose names match the extension patterns and do not match
 * ".*".
 */
public class FilteredFilesContentProvider extends ArrayContentProvider {

	public static final String WILDCARD = "*"; //$NON-NLS-1$
	public static final String DELIMITER = ":"; //$NON-NLS-1$
	
	public FilteredFilesContentProvider() {
	}
	
	@Override
	public Object[] getElements(Object inputElement) {
		// The cast is unchecked, so a non-IFile element fails only when it is read in
		// findFilesMatchingPattern.
		@SuppressWarnings("unchecked")
		List<IFile> projectFiles = (List<IFile>) inputElement;
		String patterns = "*.css:*.html:*.js:*.png"; //$NON-NLS-1$
		// Names matching ".*" are dropped before the extension patterns are tried.
		String ignoreFilter =  ".*"; //$NON-NLS-1$
		
		List<IFile> filteredFiles = findFilesMatchingPattern(projectFiles, patterns, ignoreFilter);

		return filteredFiles.toArray();
	}
	
	/**
	 * Method which finds files which doesn't match exceptions and match patterns
	 * @param files List of files
	 * @param patterns patterns of files that we want
	 * @param ignore patterns of files that we dont't want
	 * @return list of project files which are not meeting ignore pattern and match some name pattern
	 */
	private List<IFile> findFilesMatchingPattern(List<IFile> files,
			String patterns, String ignore) {
		List<IFile> outputFiles = new ArrayList<IFile>();
		Iterator<IFile> iterator = files.iterator();
		boolean ignorePatternMatched = false;
		while (iterator.hasNext()) {
			IFile file = iterator.next();
			// Only the bare file name is matched, so the file's folder never affects the result.
			String name = file.getName();
			ignorePatternMatched = false;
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
			String[] patternArray = patterns.split(DELIMITER);
			for (String pattern : patternArray) {
				Pattern filterPattern = PatternConstructor.createPattern(pattern, true);
				// The file is added at its first matching pattern, so each appears at most once
				// and keeps its input order.
				if (filterPattern.matcher(name.toLowerCase()).matches()) {
					outputFiles.add(file);
					break;
				}
			}
		}
		return outputFiles;
	}
}
