/*
 * Stand-in for CDT's code analysis profile (org.eclipse.cdt.codan.core.model.IProblemProfile): the known problems.
 */
package org.eclipse.cdt.codan.core.model;

public interface IProblemProfile {

	IProblem[] getProblems();
}
