/*
 * Stand-in for CDT's C/C++ project element (org.eclipse.cdt.core.model.ICProject).
 */
package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public interface ICProject extends ICElement {

	IProject getProject();

	/**
	 * Visits the project, then its folders and translation units (C/C++ sources and headers), depth first; a
	 * visitor returning false skips the children of that element.
	 */
	void accept(ICElementVisitor visitor) throws CoreException;
}
