/*
 * Stand-in for CDT's managed build: the built-in compiler settings detector (org.eclipse.cdt.managedbuilder.language.settings.providers.AbstractBuiltinSpecsDetector).
 * The stand-in has no scanner discovery; a detector keeps the command it would run.
 */
package org.eclipse.cdt.managedbuilder.language.settings.providers;

import org.eclipse.cdt.core.language.settings.providers.ILanguageSettingsProvider;

public abstract class AbstractBuiltinSpecsDetector implements ILanguageSettingsProvider {

	private String command;

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}
}
