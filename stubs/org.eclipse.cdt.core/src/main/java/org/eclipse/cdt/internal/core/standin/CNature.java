/*
 * Stand-in for CDT's C and C++ project natures (org.eclipse.cdt.core.cnature, org.eclipse.cdt.core.ccnature):
 * they only mark a project as C/C++; builders come from the managed build's own nature.
 */
package org.eclipse.cdt.internal.core.standin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

public class CNature implements IProjectNature {

	private IProject project;

	@Override
	public void configure() {
	}

	@Override
	public void deconfigure() {
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}
}
