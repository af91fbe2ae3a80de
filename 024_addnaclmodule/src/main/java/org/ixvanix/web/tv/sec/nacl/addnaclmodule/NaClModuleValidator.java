package org.ixvanix.web.tv.sec.nacl.addnaclmodule;

import org.eclipse.core.resources.IProject;
import org.ixvanix.web.tv.sec.nacl.addnaclmodule.mergetools.TprojectFileEditor;
import org.ixvanix.web.tv.sec.nacl.common.plugin.NaClModuleUtils;

/**
 * Class provides information about valid and invalid combination of parent and
 * child Tizen projects.<br> This class contains the rule for sub-project checking.
 * The combination is valid if the Tizen project of the child is the specified
 * parent Tizen project.
 *
 */
public class NaClModuleValidator implements TprojectFileEditor.Validator {

	@Override
	public boolean validated(IProject parentProject, IProject childProject) {
		if (parentProject != null && childProject != null) {
			IProject tizenProject = NaClModuleUtils.getTizenProject(childProject);
			// This compares identity, not equality. A null argument yields false, and so does a
			// child whose Tizen project is missing or is not this very instance.
			if (tizenProject == parentProject)
				return true;
		}
		return false;
	}

}
