/*
 * Part of the stand-in for CDT's managed build: the managed build settings of a project
 * (org.eclipse.cdt.managedbuilder.core.IManagedProject): its project type and its configurations.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class ManagedProject implements IManagedProject {

	private final ManagedBuildInfo info;

	private final ProjectType projectType;

	private final List<Configuration> configurations = new ArrayList<>();

	ManagedProject(ManagedBuildInfo info, ProjectType projectType) {
		this.info = info;
		this.projectType = projectType;
	}

	@Override
	public String getId() {
		return info.getProject().getName() + '.' + projectType.getId();
	}

	@Override
	public String getName() {
		return info.getProject().getName();
	}

	ProjectType getProjectType() {
		return projectType;
	}

	@Override
	public IResource getOwner() {
		return info.getProject();
	}

	IProject getProject() {
		return info.getProject();
	}

	@Override
	public IConfiguration[] getConfigurations() {
		return configurations.toArray(new IConfiguration[0]);
	}

	List<Configuration> getConfigurationList() {
		return configurations;
	}

	@Override
	public IConfiguration createConfiguration(IConfiguration parent, String id) {
		Configuration configuration = new Configuration(this, (Configuration) parent, id);
		configurations.removeIf(c -> c.getId().equals(id));
		configurations.add(configuration);
		save();
		return configuration;
	}

	void save() {
		info.save();
	}
}
