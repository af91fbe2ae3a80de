/*
 * Part of the stand-in for CDT's managed build: the package-internal operations ManagedBuildManager calls
 * (loading and saving build information, setting an option's value).
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.envvar.IProjectEnvironmentVariableSupplier;
import org.eclipse.core.resources.IProject;

public final class Setter {

	private Setter() {
	}

	public static ManagedBuildInfo load(IProject project) {
		return ManagedBuildInfo.load(project);
	}

	public static String arguments(IBuilder builder) {
		return ((Builder) builder).getArguments();
	}

	public static IProjectEnvironmentVariableSupplier environmentSupplier(IConfiguration configuration) {
		return ((ToolChain) configuration.getToolChain()).createEnvironmentSupplier();
	}

	/** @return whether the information has been saved but its project has no .cdtbuild file any more */
	public static boolean isStale(ManagedBuildInfo info) {
		IProject project = info.getProject();
		return info.getManagedProject() != null && (project.getLocation() == null
				|| !project.getLocation().append(ManagedBuildInfo.FILE_NAME).toFile().isFile());
	}

	public static void save(ManagedBuildInfo info) {
		info.save();
	}

	/**
	 * Sets the value of the holder's option in the configuration (a String, String[] or Boolean) and saves it; a
	 * changed value marks the configuration for rebuild.
	 */
	public static IOption set(IConfiguration config, IHoldsOptions holder, IOption option, Object value)
			throws BuildException {
		if (!(option instanceof Option) || holder.getOptionById(option.getId()) != option) {
			throw new BuildException("Option " + option.getId() + " is not one of " + holder.getId()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Option o = (Option) option;
		Object old = o.getValue();
		o.setValue(value instanceof String[] ? new ArrayList<>(Arrays.asList((String[]) value)) : value);
		if (!Objects.equals(old, o.getValue())) {
			((Configuration) config).setRebuildState(true);
		}
		((Configuration) config).save();
		return o;
	}
}
