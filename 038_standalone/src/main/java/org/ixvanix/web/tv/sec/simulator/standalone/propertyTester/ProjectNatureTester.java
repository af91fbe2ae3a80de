package org.ixvanix.web.tv.sec.simulator.standalone.propertyTester;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.ixvanix.web.tv.sec.nature.TizenTvProjectNature;
import org.ixvanix.web.tv.sec.util.FileOperator;

/**
 * Tests whether the project selected in the project explorer lacks the Tizen TV project nature.
 * Returns false only for an open selected project that has the nature.
 */
public class ProjectNatureTester extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		// The receiver and arguments are ignored; only the project explorer selection is tested.
		IProject project = FileOperator.getProjectExplorerSelection();
		if (null != project && project.isOpen()) {
			try {
				IProjectDescription description = project.getDescription();
				for (String nature : description.getNatureIds()) {
					// String.matches treats the id as a regular expression that must match the
					// whole nature id.
					if (nature.matches(TizenTvProjectNature.getId())) {
						return false;
					}
				}
			} catch (CoreException e) {
				// If the description can't be read, the result is true, as for a project without
				// the nature.
				e.printStackTrace();
			}
		}
		return true;
	}
}
