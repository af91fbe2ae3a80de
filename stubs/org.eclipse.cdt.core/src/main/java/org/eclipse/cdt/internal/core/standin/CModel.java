/*
 * Part of the stand-in C model (org.eclipse.cdt.core.model.ICModel): the workspace's C/C++ projects.
 */
package org.eclipse.cdt.internal.core.standin;

public class CModel extends CElement {
}
