/*
 * Stand-in for CDT's C model root (org.eclipse.cdt.core.model.ICModel).
 */
package org.eclipse.cdt.core.model;

public interface ICModel extends ICElement {

	ICProject getCProject(String name);
}
