/*
 * Stand-in for CDT's build environment manager (org.eclipse.cdt.core.envvar.IEnvironmentVariableManager) and its
 * contributed environment (IContributedEnvironment): the variables a configuration description adds to the
 * environment of its builds. They are saved with the project description.
 */
package org.eclipse.cdt.internal.core.standin;

import org.eclipse.cdt.core.envvar.EnvironmentVariable;
import org.eclipse.cdt.core.envvar.IContributedEnvironment;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.envvar.IEnvironmentVariableManager;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;

public class EnvironmentVariableManager implements IEnvironmentVariableManager, IContributedEnvironment {

	@Override
	public IContributedEnvironment getContributedEnvironment() {
		return this;
	}

	@Override
	public IEnvironmentVariable[] getVariables(ICConfigurationDescription des) {
		return ((ConfigurationDescription) des).variables.values().toArray(new IEnvironmentVariable[0]);
	}

	@Override
	public IEnvironmentVariable getVariable(String name, ICConfigurationDescription des) {
		return ((ConfigurationDescription) des).variables.get(name);
	}

	@Override
	public boolean appendEnvironment(ICConfigurationDescription des) {
		// Fixed at true, whatever setAppendEnvironment was given; in CDT this answers the
		// configuration's own append setting, which setAppendEnvironment changes.
		return true;
	}

	@Override
	public void setAppendEnvironment(boolean append, ICConfigurationDescription des) {
		// builds always start from the IDE's environment
	}

	@Override
	public IEnvironmentVariable addVariable(String name, String value, int op, String delimiter,
			ICConfigurationDescription des) {
		return addVariable(new EnvironmentVariable(name, value, op, delimiter), des);
	}

	@Override
	public IEnvironmentVariable addVariable(IEnvironmentVariable var, ICConfigurationDescription des) {
		((ConfigurationDescription) des).variables.put(var.getName(), var);
		return var;
	}

	@Override
	public void addVariables(IEnvironmentVariable[] vars, ICConfigurationDescription des) {
		for (IEnvironmentVariable var : vars) {
			addVariable(var, des);
		}
	}

	@Override
	public IEnvironmentVariable removeVariable(String name, ICConfigurationDescription des) {
		return ((ConfigurationDescription) des).variables.remove(name);
	}

	@Override
	public void restoreDefaults(ICConfigurationDescription des) {
		((ConfigurationDescription) des).variables.clear();
	}

	@Override
	public boolean isUserVariable(ICConfigurationDescription des, IEnvironmentVariable var) {
		return ((ConfigurationDescription) des).variables.containsKey(var.getName());
	}
}
