/*
 * Stand-in for CDT's code analysis checkers registry (org.eclipse.cdt.codan.core.model.ICheckersRegistry).
 */
package org.eclipse.cdt.codan.core.model;

public interface ICheckersRegistry {

	IProblemProfile getDefaultProfile();
}
