/*
 * Command handler that merges privileges from NaCl modules into the current host's config, passing
 * true so that unused privileges are removed. It acts only on PNaCl hosts that are not excluded
 * from auto merge.
 */
package org.ixvanix.web.tv.sec.nacl.addnaclmodule.extensions;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.ixvanix.web.tv.sec.nacl.addnaclmodule.mergetools.TizenProjectConfigMerger;
import org.ixvanix.web.tv.sec.nacl.common.plugin.ProjectUtils;

/**
 * Class allows to merge the privileges from NaCl module subprojects to the
 * parent project config file with removal of unused privileges.
 *
 */
public class RemoveUnusedPrivilegesMergeHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IProject thisProject = ProjectUtils.getCurrentProject();
		if (thisProject == null)
			return null;
		try {
			if (thisProject.hasNature("org.ixvanix.web.tv.sec.nacl.common.plugin.TizenProjectPNaClNature") == false)
				return null;
			// An excluded host is left untouched even when this command is invoked explicitly.
			if (thisProject.hasNature(ExcludedAutoMergeConfigNature.NATURE_ID) == true)
				return null;
			TizenProjectConfigMerger.updateConfig(thisProject, true);
		} catch (CoreException e) {
			// Errors are only printed, so the command still completes normally.
			e.printStackTrace();
		}
		return null;
	}

}
