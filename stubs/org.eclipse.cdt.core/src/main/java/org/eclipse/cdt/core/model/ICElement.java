/*
 * Stand-in for CDT's C model element (org.eclipse.cdt.core.model.ICElement): the element kinds and members
 * that the NaCl source visitors use (model, project, source folder, translation unit).
 */
package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IResource;

public interface ICElement {

	int C_MODEL = 10;

	int C_PROJECT = 11;

	int C_CCONTAINER = 12;

	int C_UNIT = 60;

	int getElementType();

	IResource getResource();
}
