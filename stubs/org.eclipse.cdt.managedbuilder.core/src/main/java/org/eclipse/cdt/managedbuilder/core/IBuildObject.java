/*
 * Stand-in for CDT's managed build: an element of the build model with id and name (org.eclipse.cdt.managedbuilder.core.IBuildObject).
 */
package org.eclipse.cdt.managedbuilder.core;

public interface IBuildObject {

	String getId();

	String getName();
}
