package org.ixvanix.common.rds.ui.preference;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;

/**
 * Reads whether a web project deploys only its changes (RDS).
 */
public class RdsPreferencePage {
	public static final String NODE = "org.ixvanix.common.rds";
	public static final String KEY_WEB_RDS = "web.rds";

	public static boolean isWebRdsMode(IProject project) {
		return new ProjectScope(project).getNode(NODE).getBoolean(KEY_WEB_RDS, false);
	}
}
