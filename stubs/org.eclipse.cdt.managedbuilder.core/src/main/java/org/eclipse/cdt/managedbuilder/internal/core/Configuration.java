/*
 * Part of the stand-in for CDT's managed build: a build configuration (org.eclipse.cdt.managedbuilder.core.IConfiguration),
 * either one of a project type's definitions or a project's copy of one (made by IManagedProject.createConfiguration).
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.settings.model.extension.CConfigurationData;
import org.eclipse.cdt.managedbuilder.buildproperties.IBuildProperty;
import org.eclipse.cdt.managedbuilder.buildproperties.IBuildPropertyValue;
import org.eclipse.cdt.managedbuilder.core.IBuildObjectProperties;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IConfigurationElement;

public class Configuration implements IConfiguration {

	private final String id;

	private final String name;

	/** the definition this configuration is, or is a copy of */
	private final Configuration extension;

	private final IConfigurationElement element;

	private final ManagedProject managedProject;

	private final ToolChain toolChain;

	private String artifactName;

	private final Map<String, IBuildProperty> properties = new LinkedHashMap<>();

	/** whether a changed option asks the next build to make every output anew */
	private boolean rebuild;

	Configuration(ProjectType projectType, IConfigurationElement element) {
		this.id = element.getAttribute("id"); //$NON-NLS-1$
		this.name = element.getAttribute("name"); //$NON-NLS-1$
		this.extension = this;
		this.element = element;
		this.managedProject = null;
		this.artifactName = element.getAttribute("artifactName"); //$NON-NLS-1$
		String props = element.getAttribute("buildProperties"); //$NON-NLS-1$
		if (props != null) {
			for (String prop : props.split(",")) { //$NON-NLS-1$
				String[] pair = prop.trim().split("="); //$NON-NLS-1$
				if (pair.length == 2) {
					properties.put(pair[0], property(pair[1]));
				}
			}
		}
		IConfigurationElement[] chains = element.getChildren("toolChain"); //$NON-NLS-1$
		this.toolChain = new ToolChain(this, chains.length > 0 ? chains[0] : null);
	}

	Configuration(ManagedProject managedProject, Configuration parent, String id) {
		this.id = id;
		this.name = parent.name;
		this.extension = parent.extension;
		this.element = parent.element;
		this.managedProject = managedProject;
		this.artifactName = parent.artifactName;
		this.properties.putAll(parent.properties);
		this.toolChain = new ToolChain(this, parent.toolChain);
	}

	private static IBuildProperty property(String valueId) {
		String last = valueId.substring(valueId.lastIndexOf('.') + 1);
		String valueName = last.isEmpty() ? valueId : Character.toUpperCase(last.charAt(0)) + last.substring(1);
		IBuildPropertyValue value = new IBuildPropertyValue() {
			@Override
			public String getId() {
				return valueId;
			}

			@Override
			public String getName() {
				return valueName;
			}
		};
		return () -> value;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	Configuration getExtension() {
		return extension;
	}

	@Override
	public IManagedProject getManagedProject() {
		return managedProject;
	}

	@Override
	public IResource getOwner() {
		return managedProject == null ? null : managedProject.getOwner();
	}

	@Override
	public IToolChain getToolChain() {
		return toolChain;
	}

	@Override
	public ITool[] getTools() {
		return toolChain.getTools();
	}

	@Override
	public ITool calculateTargetTool() {
		String target = toolChain.getTargetToolId();
		for (Tool tool : applicableTools()) {
			for (String id : target == null ? new String[0] : target.split(";")) { //$NON-NLS-1$
				if (tool.getId().equals(id) || tool.hasSuperClass(id)) {
					return tool;
				}
			}
		}
		for (Tool tool : applicableTools()) {
			if (getArtifactExtension().equals(tool.getOutputExtension())) {
				return tool;
			}
		}
		return null;
	}

	private List<Tool> applicableTools() {
		List<Tool> tools = new ArrayList<>();
		for (Tool tool : toolChain.getToolList()) {
			if (getOwner() == null || tool.isApplicable(getOwner().getProject())) {
				tools.add(tool);
			}
		}
		return tools;
	}

	@Override
	public IBuilder getBuilder() {
		return toolChain.getBuilder();
	}

	/**
	 * In this stub the editable builder is the very builder getBuilder returns, even for a
	 * configuration that is a project type's definition, whereas CDT hands out a builder owned by
	 * the configuration, made from the definition's builder when the configuration still uses that
	 * one.
	 */
	@Override
	public IBuilder getEditableBuilder() {
		return toolChain.getBuilder();
	}

	@Override
	public String getArtifactName() {
		return artifactName == null ? "${ProjName}" : artifactName; //$NON-NLS-1$
	}

	@Override
	public void setArtifactName(String name) {
		artifactName = name;
		save();
	}

	@Override
	public String getArtifactExtension() {
		String ext = element.getAttribute("artifactExtension"); //$NON-NLS-1$
		return ext == null ? "" : ext; //$NON-NLS-1$
	}

	@Override
	public IBuildObjectProperties getBuildProperties() {
		return properties::get;
	}

	@Override
	public CConfigurationData getConfigurationData() {
		return new CConfigurationData() {
			@Override
			public String getId() {
				return id;
			}

			@Override
			public String getName() {
				return name;
			}
		};
	}

	boolean needsRebuild() {
		return rebuild;
	}

	void setRebuildState(boolean rebuild) {
		this.rebuild = rebuild;
	}

	void save() {
		if (managedProject != null) {
			managedProject.save();
		}
	}

	@Override
	public String toString() {
		return id;
	}
}
