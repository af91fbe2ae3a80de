/*
 * Stand-in for CDT's build macro substitutor used while writing the makefile
 * (org.eclipse.cdt.managedbuilder.internal.macros.BuildfileMacroSubstitutor). It resolves ${ProjName},
 * ${ConfigName}, ${ProjDirPath}, ${WorkspaceDirPath}, ${workspace_loc:/path} (the location of the workspace
 * resource) and the build environment's variables; other ${...} references stay, for make to expand.
 */
package org.eclipse.cdt.managedbuilder.internal.macros;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;

public class BuildfileMacroSubstitutor implements IVariableSubstitutor {

	private static final Pattern MACRO = Pattern.compile("\\$\\{([^${}]+)\\}"); //$NON-NLS-1$

	private static final String WORKSPACE_LOC = "workspace_loc:"; //$NON-NLS-1$

	private final IConfiguration configuration;

	private final Map<String, String> environment;

	public BuildfileMacroSubstitutor(IConfiguration configuration, Map<String, String> environment) {
		this.configuration = configuration;
		this.environment = environment;
	}

	public IConfiguration getConfiguration() {
		return configuration;
	}

	private String value(String name) {
		switch (name) {
		case "ProjName": //$NON-NLS-1$
			return configuration.getOwner().getName();
		case "ConfigName": //$NON-NLS-1$
			return configuration.getName();
		case "ProjDirPath": //$NON-NLS-1$
			return configuration.getOwner().getLocation().toString();
		case "WorkspaceDirPath": //$NON-NLS-1$
			return ResourcesPlugin.getWorkspace().getRoot().getLocation().toString();
		default:
			if (name.startsWith(WORKSPACE_LOC)) {
				IResource resource = ResourcesPlugin.getWorkspace().getRoot()
						.findMember(name.substring(WORKSPACE_LOC.length()));
				return resource != null && resource.getLocation() != null ? resource.getLocation().toString() : null;
			}
			return environment.get(name);
		}
	}

	@Override
	public String resolveToString(String string) {
		if (string == null) {
			return null;
		}
		Matcher matcher = MACRO.matcher(string);
		StringBuilder sb = new StringBuilder();
		while (matcher.find()) {
			String value = value(matcher.group(1));
			matcher.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value : matcher.group()));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Always returns one element holding the whole resolved string, whereas CDT's own substitutor
	 * can expand a list-valued macro into several elements.
	 */
	@Override
	public String[] resolveToStringList(String string) {
		return new String[] { resolveToString(string) };
	}
}
