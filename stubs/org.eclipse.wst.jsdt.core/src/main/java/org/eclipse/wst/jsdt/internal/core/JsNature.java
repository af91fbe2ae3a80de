/* Stand-in for JSDT (org.eclipse.wst.jsdt.internal.core): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/** The JavaScript nature (org.eclipse.wst.jsdt.core.jsNature): marks JavaScript projects. */
public class JsNature implements IProjectNature {

	private IProject project;

	public void configure() {
	}

	public void deconfigure() {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
