/*
 * Part of the stand-in for CDT's managed build: the tool-chain of a configuration (org.eclipse.cdt.managedbuilder.core.IToolChain)
 * with its tools, its builder, its target tool and its environment supplier.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.envvar.IProjectEnvironmentVariableSupplier;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Unlike CDT's ToolChain, which belongs to a folder info of its configuration, this stub is itself
 * the IResourceInfo that its tools return as their parent resource info.
 */
public class ToolChain implements IToolChain, IResourceInfo {

	private final Configuration configuration;

	private final IConfigurationElement element;

	private final List<Tool> tools = new ArrayList<>();

	private final Builder builder;

	ToolChain(Configuration configuration, IConfigurationElement element) {
		this.configuration = configuration;
		this.element = element;
		List<String> seen = new ArrayList<>();
		for (IConfigurationElement e = element; e != null; e = BuildDefinitions.superClass(e)) {
			for (IConfigurationElement tool : e.getChildren("tool")) { //$NON-NLS-1$
				if (!seen.contains(tool.getAttribute("id"))) { //$NON-NLS-1$
					seen.add(tool.getAttribute("id")); //$NON-NLS-1$
					tools.add(new Tool(this, tool));
				}
			}
		}
		this.builder = new Builder(configuration, element == null ? null : BuildDefinitions.child(element, "builder")); //$NON-NLS-1$
	}

	ToolChain(Configuration configuration, ToolChain parent) {
		this.configuration = configuration;
		this.element = parent.element;
		for (Tool tool : parent.tools) {
			tools.add(new Tool(this, tool));
		}
		this.builder = new Builder(configuration, parent.builder);
	}

	@Override
	public String getId() {
		return element == null ? configuration.getId() + ".toolchain" : element.getAttribute("id"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getName() {
		return element == null ? null : element.getAttribute("name"); //$NON-NLS-1$
	}

	@Override
	public IConfiguration getParent() {
		return configuration;
	}

	Configuration getConfiguration() {
		return configuration;
	}

	@Override
	public ITool[] getTools() {
		return tools.toArray(new ITool[0]);
	}

	List<Tool> getToolList() {
		return tools;
	}

	Builder getBuilder() {
		return builder;
	}

	String getTargetToolId() {
		return element == null ? null : BuildDefinitions.attribute(element, "targetTool"); //$NON-NLS-1$
	}

	IProjectEnvironmentVariableSupplier createEnvironmentSupplier() {
		return element == null ? null
				: (IProjectEnvironmentVariableSupplier) BuildDefinitions.create(element, "projectEnvironmentSupplier"); //$NON-NLS-1$
	}
}
