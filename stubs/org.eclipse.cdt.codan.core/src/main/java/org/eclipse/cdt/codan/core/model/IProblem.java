/*
 * Stand-in for CDT's code analysis problem (org.eclipse.cdt.codan.core.model.IProblem).
 */
package org.eclipse.cdt.codan.core.model;

public interface IProblem {

	String getId();

	boolean isEnabled();

	/** @return the severity name: Error, Warning or Info */
	String getSeverity();
}
