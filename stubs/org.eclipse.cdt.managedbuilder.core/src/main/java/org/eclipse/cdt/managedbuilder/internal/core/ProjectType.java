/*
 * Part of the stand-in for CDT's managed build: a project type of the build definitions
 * (org.eclipse.cdt.managedbuilder.core.IProjectType) with its configurations.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.core.runtime.IConfigurationElement;

public class ProjectType implements IProjectType {

	private final IConfigurationElement element;

	private final List<Configuration> configurations = new ArrayList<>();

	ProjectType(IConfigurationElement element) {
		this.element = element;
		for (IConfigurationElement config : element.getChildren("configuration")) { //$NON-NLS-1$
			configurations.add(new Configuration(this, config));
		}
	}

	@Override
	public String getId() {
		return element.getAttribute("id"); //$NON-NLS-1$
	}

	@Override
	public String getName() {
		return element.getAttribute("name"); //$NON-NLS-1$
	}

	@Override
	public IConfiguration[] getConfigurations() {
		return configurations.toArray(new IConfiguration[0]);
	}

	Configuration getConfiguration(String id) {
		return configurations.stream().filter(c -> c.getId().equals(id)).findFirst().orElse(null);
	}
}
