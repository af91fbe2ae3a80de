/*
 * Stand-in for CDT's managed build: the command line a command-line generator makes (org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo).
 */
package org.eclipse.cdt.managedbuilder.core;

public interface IManagedCommandLineInfo {

	String getCommandLine();

	String getCommandLinePattern();

	String getCommandName();

	String getFlags();

	String getOutputFlag();

	String getOutputPrefix();

	String getOutput();

	String getInputs();
}
