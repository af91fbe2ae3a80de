/*
 * Stand-in for CDT's managed build: a tool-chain's supplier of build environment variables, the projectEnvironmentSupplier attribute of a toolChain
 * (org.eclipse.cdt.managedbuilder.envvar.IProjectEnvironmentVariableSupplier).
 */
package org.eclipse.cdt.managedbuilder.envvar;

import org.eclipse.cdt.managedbuilder.core.IManagedProject;

public interface IProjectEnvironmentVariableSupplier {

	IBuildEnvironmentVariable getVariable(String variableName, IManagedProject project,
			IEnvironmentVariableProvider provider);

	IBuildEnvironmentVariable[] getVariables(IManagedProject project, IEnvironmentVariableProvider provider);
}
