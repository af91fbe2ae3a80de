package org.ixvanix.web.common.core;

import org.eclipse.core.resources.IProject;

/**
 * Helpers for web app projects
 */
public class WebProjectUtil {

	private WebProjectUtil() {
	}

	/**
	 * Returns true if relPath names an existing file of the project
	 */
	public static boolean isFileInTheProject(IProject project, String relPath) {
		if (project == null || relPath == null || relPath.trim().isEmpty()) {
			return false;
		}
		return project.getFile(relPath.trim()).exists();
	}
}
