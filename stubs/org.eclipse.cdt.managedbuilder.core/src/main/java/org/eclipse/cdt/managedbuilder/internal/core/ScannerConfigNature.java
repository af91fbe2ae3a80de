/*
 * Part of the stand-in for CDT's managed build: the nature org.eclipse.cdt.managedbuilder.core.ScannerConfigNature.
 * The stand-in has no scanner discovery, so the nature only marks the project.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

public class ScannerConfigNature implements IProjectNature {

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
