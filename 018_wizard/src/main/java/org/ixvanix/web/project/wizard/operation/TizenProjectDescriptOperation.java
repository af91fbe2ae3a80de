/*
 * Picks a profile, the template's own or else the latest installed one, and passes it with the
 * project to ProjectUtil.updateTizenProjectDescription. When neither source yields a profile, no
 * update is made, and the step still succeeds unless the monitor was canceled.
 */
package org.ixvanix.web.project.wizard.operation;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.ixvanix.common.core.application.InstallPathConfig;
import org.ixvanix.common.core.application.ProfileInfo;
import org.ixvanix.common.util.ProjectUtil;
import org.ixvanix.web.project.wizard.model.ProjectTemplate;

/**
 * TizenProjectDescriptOperation writes the project's .tproject for the template's profile (the
 * latest installed one when the template names none).
 */
public class TizenProjectDescriptOperation extends AbstractProjectTemplateOperation {

	public TizenProjectDescriptOperation() {
		setMainTask("Writing the project description"); //$NON-NLS-1$
	}

	@Override
	public boolean operation(ProjectTemplate template, IProject project, IProgressMonitor monitor) throws CoreException {
		ProfileInfo profileInfo = template == null ? null : template.getProfileInfo();
		// A null template also falls back to the latest installed profile.
		if (profileInfo == null) {
			profileInfo = InstallPathConfig.getLatestProfileInfo();
		}
		if (profileInfo != null) {
			ProjectUtil.updateTizenProjectDescription(project, profileInfo);
		}
		return !monitor.isCanceled();
	}
}
