/*
 * Stand-in for CDT's managed build: the output names of a tool, the nameProvider attribute of an outputType
 * (org.eclipse.cdt.managedbuilder.core.IManagedOutputNameProvider).
 */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.core.runtime.IPath;

public interface IManagedOutputNameProvider {

	IPath[] getOutputNames(ITool tool, IPath[] primaryInputNames);
}
