/*
 * Stand-in for CDT's managed build: an option's own command text, the commandGenerator attribute of an option
 * (org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator).
 */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public interface IOptionCommandGenerator {

	/** @return the option's part of the command line, or null for the default one */
	String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor);
}
