/*
 * Keeps a process-wide set of project names marked for reinstall: requestReinstall marks a
 * project, checkReinstall tests it and reinstallComplete clears it. The set is keyed by name, so a
 * mark stays with the old name.
 */
package org.ixvanix.common.fastdeploy;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;

/**
 * Remembers which projects need a reinstall before the next fast deploy.
 */
public class FastDeployer {
	private static final Set<String> reinstall = Collections.synchronizedSet(new HashSet<String>());

	public static void requestReinstall(IProject project) {
		reinstall.add(project.getName());
	}

	public static boolean checkReinstall(IProject project) {
		return reinstall.contains(project.getName());
	}

	public static void reinstallComplete(IProject project) {
		reinstall.remove(project.getName());
	}
}
