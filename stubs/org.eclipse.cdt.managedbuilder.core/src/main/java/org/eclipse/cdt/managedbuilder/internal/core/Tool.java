/*
 * Part of the stand-in for CDT's managed build: a tool of a tool-chain (org.eclipse.cdt.managedbuilder.core.ITool):
 * its command, command-line pattern, options, the file extensions it takes (inputType) and makes (outputType).
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineGenerator;
import org.eclipse.cdt.managedbuilder.core.IManagedOutputNameProvider;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

public class Tool implements ITool {

	/** The default command line of a tool, as in CDT. */
	public static final String DEFAULT_PATTERN = "${COMMAND} ${FLAGS} ${OUTPUT_FLAG} ${OUTPUT_PREFIX}${OUTPUT} ${INPUTS}"; //$NON-NLS-1$

	private final ToolChain toolChain;

	private final IConfigurationElement element;

	private final Map<String, Option> options = new LinkedHashMap<>();

	Tool(ToolChain toolChain, IConfigurationElement element) {
		this.toolChain = toolChain;
		this.element = element;
		for (IConfigurationElement e = element; e != null; e = BuildDefinitions.superClass(e)) {
			for (IConfigurationElement option : e.getChildren("option")) { //$NON-NLS-1$
				// an option of a sub-class tool replaces the option it names as its super class
				if (getOptionBySuperClassId(option.getAttribute("id")) == null) { //$NON-NLS-1$
					options.put(option.getAttribute("id"), new Option(this, option)); //$NON-NLS-1$
				}
			}
		}
	}

	Tool(ToolChain toolChain, Tool parent) {
		this.toolChain = toolChain;
		this.element = parent.element;
		parent.options.forEach((id, option) -> options.put(id, new Option(this, option)));
	}

	@Override
	public String getId() {
		return element.getAttribute("id"); //$NON-NLS-1$
	}

	@Override
	public String getName() {
		return BuildDefinitions.attribute(element, "name"); //$NON-NLS-1$
	}

	boolean hasSuperClass(String id) {
		for (IConfigurationElement e = BuildDefinitions.superClass(element); e != null; e = BuildDefinitions.superClass(e)) {
			if (id.equals(e.getAttribute("id"))) { //$NON-NLS-1$
				return true;
			}
		}
		return false;
	}

	@Override
	public IBuildObject getParent() {
		return toolChain;
	}

	@Override
	public IResourceInfo getParentResourceInfo() {
		return toolChain;
	}

	Configuration getConfiguration() {
		return toolChain.getConfiguration();
	}

	@Override
	public IOption[] getOptions() {
		return options.values().toArray(new IOption[0]);
	}

	@Override
	public IOption getOptionById(String id) {
		return options.get(id);
	}

	@Override
	public IOption getOptionBySuperClassId(String id) {
		if (id == null) {
			return null;
		}
		for (Option option : options.values()) {
			for (IOption o = option; o != null; o = o.getSuperClass()) {
				if (id.equals(o.getId())) {
					return option;
				}
			}
		}
		return null;
	}

	@Override
	public int getNatureFilter() {
		String filter = BuildDefinitions.attribute(element, "natureFilter"); //$NON-NLS-1$
		if ("cnature".equals(filter)) { //$NON-NLS-1$
			return FILTER_C;
		}
		return "ccnature".equals(filter) ? FILTER_CC : FILTER_BOTH; //$NON-NLS-1$
	}

	@Override
	public String getToolCommand() {
		String command = BuildDefinitions.attribute(element, "command"); //$NON-NLS-1$
		return command == null ? "" : command; //$NON-NLS-1$
	}

	String getCommandLinePattern() {
		String pattern = BuildDefinitions.attribute(element, "commandLinePattern"); //$NON-NLS-1$
		return pattern == null ? DEFAULT_PATTERN : pattern;
	}

	String getOutputFlag() {
		String flag = BuildDefinitions.attribute(element, "outputFlag"); //$NON-NLS-1$
		return flag == null ? "" : flag; //$NON-NLS-1$
	}

	IManagedCommandLineGenerator createCommandLineGenerator() {
		return (IManagedCommandLineGenerator) BuildDefinitions.create(element, "commandLineGenerator"); //$NON-NLS-1$
	}

	/** @return the extensions of the files this tool takes */
	List<String> getInputExtensions() {
		IConfigurationElement input = BuildDefinitions.child(element, "inputType"); //$NON-NLS-1$
		String sources = input == null ? null : BuildDefinitions.attribute(input, "sources"); //$NON-NLS-1$
		return sources == null ? new ArrayList<>() : Arrays.asList(sources.trim().split("\\s*,\\s*")); //$NON-NLS-1$
	}

	/** @return whether the tool takes all its input files in one run (a linker) */
	boolean isMultipleOfType() {
		IConfigurationElement input = BuildDefinitions.child(element, "inputType"); //$NON-NLS-1$
		return input != null && Boolean.parseBoolean(BuildDefinitions.attribute(input, "multipleOfType")); //$NON-NLS-1$
	}

	String getOutputExtension() {
		IConfigurationElement output = BuildDefinitions.child(element, "outputType"); //$NON-NLS-1$
		String outputs = output == null ? null : BuildDefinitions.attribute(output, "outputs"); //$NON-NLS-1$
		return outputs == null ? null : outputs.split(",")[0].trim(); //$NON-NLS-1$
	}

	String getOutputPrefix() {
		IConfigurationElement output = BuildDefinitions.child(element, "outputType"); //$NON-NLS-1$
		String prefix = output == null ? null : BuildDefinitions.attribute(output, "outputPrefix"); //$NON-NLS-1$
		return prefix == null ? "" : prefix; //$NON-NLS-1$
	}

	IManagedOutputNameProvider createNameProvider() {
		IConfigurationElement output = BuildDefinitions.child(element, "outputType"); //$NON-NLS-1$
		return output == null ? null : (IManagedOutputNameProvider) BuildDefinitions.create(output, "nameProvider"); //$NON-NLS-1$
	}

	/** @return whether the tool's nature filter admits the project: C tools for C projects, C++ tools for C++ ones */
	boolean isApplicable(IProject project) {
		boolean cpp;
		try {
			cpp = project.hasNature("org.eclipse.cdt.core.ccnature"); //$NON-NLS-1$
		} catch (CoreException e) {
			cpp = false;
		}
		int filter = getNatureFilter();
		return filter == FILTER_BOTH || (filter == FILTER_CC) == cpp;
	}

	List<Option> getOptionList() {
		return new ArrayList<>(options.values());
	}

	@Override
	public String toString() {
		return getId();
	}
}
