/*
 * Stand-in for CDT's managed build: the provider of the build environment that is handed to environment suppliers
 * (org.eclipse.cdt.managedbuilder.envvar.IEnvironmentVariableProvider). The suppliers here only pass it along.
 */
package org.eclipse.cdt.managedbuilder.envvar;

public interface IEnvironmentVariableProvider {
}
