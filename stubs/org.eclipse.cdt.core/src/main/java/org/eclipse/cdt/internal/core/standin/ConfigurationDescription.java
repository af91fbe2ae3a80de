/*
 * Stand-in for CDT's configuration description (org.eclipse.cdt.core.settings.model.ICConfigurationDescription):
 * id, name, the build system that owns it and the environment variables contributed to its builds.
 */
package org.eclipse.cdt.internal.core.standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;

public class ConfigurationDescription implements ICConfigurationDescription {

	private final ProjectDescription project;

	private final String id;

	private final String name;

	private final String buildSystemId;

	final Map<String, IEnvironmentVariable> variables = new LinkedHashMap<>();

	ConfigurationDescription(ProjectDescription project, String id, String name, String buildSystemId) {
		this.project = project;
		this.id = id;
		this.name = name;
		this.buildSystemId = buildSystemId;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public ICProjectDescription getProjectDescription() {
		return project;
	}

	public String getBuildSystemId() {
		return buildSystemId;
	}
}
