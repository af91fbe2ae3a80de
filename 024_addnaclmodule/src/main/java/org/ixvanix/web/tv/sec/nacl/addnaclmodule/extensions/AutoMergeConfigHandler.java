/*
 * Command handler that switches the current PNaCl host project between being excluded from and
 * included in automatic config merging, and merges its config at once when merging is switched
 * back on.
 */
package org.ixvanix.web.tv.sec.nacl.addnaclmodule.extensions;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.ixvanix.web.tv.sec.nacl.addnaclmodule.mergetools.TizenProjectConfigMerger;
import org.ixvanix.web.tv.sec.nacl.common.plugin.ProjectUtils;

public class AutoMergeConfigHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IProject thisProject = ProjectUtils.getCurrentProject();
		if (thisProject == null)
			return null;
		try {
			if (thisProject.hasNature("org.ixvanix.web.tv.sec.nacl.common.plugin.TizenProjectPNaClNature") == false)
				return null;
			// The toggle runs before the check below, so the check sees the new state: a
			// previously excluded project is now included and merged immediately, while a newly
			// excluded one is left as it is.
			ProjectUtils.toggleNature(thisProject, null, ExcludedAutoMergeConfigNature.NATURE_ID);
			if (thisProject.hasNature(ExcludedAutoMergeConfigNature.NATURE_ID) == false)
				TizenProjectConfigMerger.updateConfig(thisProject);
		} catch (CoreException e) {
			// Nature errors are rethrown so the command framework sees the failure.
			throw new ExecutionException(e.getMessage(), e);
		}
		return null;
	}

}
