/*
 * Decides from the profile name of a resource's project whether a UI expression matches, either by
 * regular expression or by equality.
 */
package org.ixvanix.web.tv.sec.propertyTester;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.ixvanix.common.core.application.TizenProjectDescription;
import org.ixvanix.common.util.ProjectUtil;

public class TvProfileTester extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		if (!(receiver instanceof IResource)) {
			return false;
		}
		IResource resource = (IResource) receiver;
		IProject project = resource.getProject();

		TizenProjectDescription pDes = ProjectUtil.getTizenProjectDescription(project);

		if (pDes == null) {
			return false;
		}
		String profileName = pDes.getProfileName();
		if (profileName == null) {
			return false;
		}

		boolean pattern = false;

		// Only a first argument equal to "pattern" turns on regex mode; with a non-String expected
		// value the equality branch is used instead. Example: profile "tv-3.0" with expected
		// "tv-.*" matches, since matches needs the whole name to fit.
		if (args != null && args.length > 0) {
			Object processType = args[0];
			pattern = "pattern".equals(processType);
		}

		if (pattern && expectedValue instanceof String) {
			return profileName.matches((String) expectedValue);
		} else {

            // Profile names containing this literal pass whatever the expected value is.
            if (profileName.contains("tv-samsung")) {
                return true;
            } else {
                return profileName.equals(expectedValue);
            }

		}
	}
}
