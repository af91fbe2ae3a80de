package org.ixvanix.common.project.util;

import java.io.File;
import java.net.URI;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Checks of the names and locations of new projects
 */
public class ProjectValidationUtil {

	private ProjectValidationUtil() {
	}

	/**
	 * Whether the name is a valid workspace project name
	 */
	public static boolean isValidName(String name) {
		return name != null && ResourcesPlugin.getWorkspace().validateName(name, IResource.PROJECT).isOK();
	}

	/**
	 * Whether the name can be the name part of an app id: a letter, then letters and digits, 2 to
	 * 50 characters
	 */
	public static boolean isValidNameForAppID(String name) {
		return name != null && name.matches("[A-Za-z][A-Za-z0-9]{1,49}"); //$NON-NLS-1$
	}

	/**
	 * Whether a workspace project of this name exists, or the location already holds a project
	 * of this name (a null location means the default one in the workspace)
	 */
	public static boolean isExistProject(String name, URI location) {
		if (name == null || name.isEmpty()) {
			return false;
		}
		if (ResourcesPlugin.getWorkspace().getRoot().getProject(name).exists()) {
			return true;
		}
		File dir = location == null ? ResourcesPlugin.getWorkspace().getRoot().getLocation().append(name).toFile()
				: new File(location);
		return new File(dir, ".project").exists(); //$NON-NLS-1$
	}
}
