/*
 * Stand-in for CDT's managed build manager (org.eclipse.cdt.managedbuilder.core.ManagedBuildManager): the project
 * types of the build definitions, and the managed build information of projects with their configurations and
 * option values (kept in each project's .cdtbuild file).
 */
package org.eclipse.cdt.managedbuilder.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.managedbuilder.internal.core.BuildDefinitions;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.internal.core.ProjectType;
import org.eclipse.cdt.managedbuilder.internal.core.Setter;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class ManagedBuildManager {

	private static final Map<IProject, ManagedBuildInfo> infos = new HashMap<>();

	private static final Random random = new Random();

	public static IProjectType getExtensionProjectType(String id) {
		return BuildDefinitions.getProjectType(id);
	}

	/** @return the project's managed build information, or null when the project has none */
	public static synchronized IManagedBuildInfo getBuildInfo(IResource resource) {
		IProject project = resource.getProject();
		ManagedBuildInfo info = infos.get(project);
		if (info != null && Setter.isStale(info)) {
			// the project was deleted or replaced since
			infos.remove(project);
			info = null;
		}
		if (info == null && project.isAccessible()) {
			info = Setter.load(project);
			if (info != null) {
				infos.put(project, info);
			}
		}
		return info;
	}

	public static synchronized void createBuildInfo(IResource resource) {
		infos.put(resource.getProject(), new ManagedBuildInfo(resource.getProject()));
	}

	public static IManagedProject createManagedProject(IResource resource, IProjectType projectType)
			throws BuildException {
		ManagedBuildInfo info = (ManagedBuildInfo) getBuildInfo(resource);
		if (info == null) {
			throw new BuildException("No managed build information for " + resource.getName()); //$NON-NLS-1$
		}
		return info.createManagedProject((ProjectType) projectType);
	}

	/** @return the id of a child of the build object with this id: the id and a random suffix when no suffix is given */
	public static String calculateChildId(String superId, String suffix) {
		return superId + '.' + (suffix != null ? suffix : Integer.toString(random.nextInt(Integer.MAX_VALUE)));
	}

	public static IConfiguration getConfigurationForDescription(ICConfigurationDescription description) {
		if (description == null) {
			return null;
		}
		IManagedBuildInfo info = getBuildInfo(description.getProjectDescription().getProject());
		if (info == null || info.getManagedProject() == null) {
			return null;
		}
		for (IConfiguration configuration : info.getManagedProject().getConfigurations()) {
			if (configuration.getId().equals(description.getId())) {
				return configuration;
			}
		}
		return null;
	}

	public static IOption setOption(IConfiguration config, IHoldsOptions holder, IOption option, String value)
			throws BuildException {
		return Setter.set(config, holder, option, value);
	}

	public static IOption setOption(IConfiguration config, IHoldsOptions holder, IOption option, String[] value)
			throws BuildException {
		return Setter.set(config, holder, option, value);
	}

	public static IOption setOption(IConfiguration config, IHoldsOptions holder, IOption option, boolean value)
			throws BuildException {
		return Setter.set(config, holder, option, value);
	}

	/** Writes the project's managed build information to its .cdtbuild file. */
	public static void saveBuildInfo(IProject project, boolean force) {
		ManagedBuildInfo info = (ManagedBuildInfo) getBuildInfo(project);
		if (info != null) {
			Setter.save(info);
		}
	}
}
