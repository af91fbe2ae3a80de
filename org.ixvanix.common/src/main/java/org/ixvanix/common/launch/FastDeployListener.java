package org.ixvanix.common.launch;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;

/**
 * Switches the recording of a project's changes for fast deploy off and on.
 */
public class FastDeployListener {
	private static final Set<String> disabled = Collections.synchronizedSet(new HashSet<String>());

	public static void disableFastDeployListener(IProject project) {
		disabled.add(project.getName());
	}

	public static void enableFastDeployListener(IProject project) {
		disabled.remove(project.getName());
	}

	public static boolean isEnabled(IProject project) {
		return !disabled.contains(project.getName());
	}
}
