/*
 * Stand-in for CDT's managed build: a tool's command-line generator, the commandLineGenerator attribute of a tool
 * (org.eclipse.cdt.managedbuilder.core.IManagedCommandLineGenerator).
 */
package org.eclipse.cdt.managedbuilder.core;

public interface IManagedCommandLineGenerator {

	IManagedCommandLineInfo generateCommandLineInfo(ITool tool, String commandName, String[] flags, String outputFlag,
			String outputPrefix, String outputName, String[] inputResources, String commandLinePattern);
}
