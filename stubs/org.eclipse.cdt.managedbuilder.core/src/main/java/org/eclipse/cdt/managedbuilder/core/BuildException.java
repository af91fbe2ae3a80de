/*
 * Stand-in for CDT's managed build: the error of option and build-object calls (org.eclipse.cdt.managedbuilder.core.BuildException).
 */
package org.eclipse.cdt.managedbuilder.core;

public class BuildException extends Exception {

	private static final long serialVersionUID = 1L;

	public BuildException(String msg) {
		super(msg);
	}
}
