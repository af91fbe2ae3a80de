/*
 * Part of the stand-in for CDT's managed build: the build definitions that plug-ins contribute to the extension point
 * org.eclipse.cdt.managedbuilder.core.buildDefinitions. Read are the elements and attributes of CDT's schema that the
 * stand-in build uses:
 *   projectType (id, name) > configuration (id, name, artifactExtension, buildProperties "propId=valueId,...")
 *   > toolChain (id, name, superClass, targetTool, projectEnvironmentSupplier) > builder (id, name, superClass,
 *   command, arguments, buildRunner, buildfileGenerator) and tool (id, name, superClass, command,
 *   commandLinePattern, outputFlag, natureFilter "cnature|ccnature|both", commandLineGenerator)
 *   > option (id, name, superClass, valueType, command, commandFalse, defaultValue, applicabilityCalculator,
 *   commandGenerator) > enumeratedOptionValue (id, name, command, isDefault) / listOptionValue (value),
 *   inputType (id, sources "ext,ext", multipleOfType) and outputType (id, outputs "ext", outputPrefix, nameProvider).
 * Tools, tool-chains, builders and options may also stand at the top level, as super classes of others.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public final class BuildDefinitions {

	public static final String EXTENSION_POINT = "org.eclipse.cdt.managedbuilder.core.buildDefinitions"; //$NON-NLS-1$

	private static final Map<String, IConfigurationElement> elements = new HashMap<>();

	private static final Map<String, ProjectType> projectTypes = new HashMap<>();

	private static boolean loaded;

	private BuildDefinitions() {
	}

	private static synchronized void load() {
		if (loaded) {
			return;
		}
		loaded = true;
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor(EXTENSION_POINT)) {
			register(element);
		}
	}

	private static void register(IConfigurationElement element) {
		String id = element.getAttribute("id"); //$NON-NLS-1$
		if (id != null) {
			elements.putIfAbsent(element.getName() + ':' + id, element);
		}
		for (IConfigurationElement child : element.getChildren()) {
			register(child);
		}
	}

	/** @return the definition element of this kind (projectType, tool, option, ...) and id, or null */
	public static IConfigurationElement getElement(String kind, String id) {
		load();
		return id == null ? null : elements.get(kind + ':' + id);
	}

	public static synchronized ProjectType getProjectType(String id) {
		IConfigurationElement element = getElement("projectType", id); //$NON-NLS-1$
		if (element == null) {
			return null;
		}
		return projectTypes.computeIfAbsent(id, k -> new ProjectType(element));
	}

	/** @return the attribute of the element, else of its super classes (superClass attribute), or null */
	public static String attribute(IConfigurationElement element, String name) {
		for (IConfigurationElement e = element; e != null; e = superClass(e)) {
			String value = e.getAttribute(name);
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	public static IConfigurationElement superClass(IConfigurationElement element) {
		return getElement(element.getName(), element.getAttribute("superClass")); //$NON-NLS-1$
	}

	/** @return a new instance of the class the attribute of the element or its super classes names, or null */
	public static Object create(IConfigurationElement element, String name) {
		for (IConfigurationElement e = element; e != null; e = superClass(e)) {
			if (e.getAttribute(name) != null) {
				try {
					return e.createExecutableExtension(name);
				} catch (Exception ex) {
					throw new IllegalStateException("Cannot create " + e.getAttribute(name), ex); //$NON-NLS-1$
				}
			}
		}
		return null;
	}

	/** @return the first child of this kind of the element or of its super classes, or null */
	public static IConfigurationElement child(IConfigurationElement element, String kind) {
		for (IConfigurationElement e = element; e != null; e = superClass(e)) {
			IConfigurationElement[] children = e.getChildren(kind);
			if (children.length > 0) {
				return children[0];
			}
		}
		return null;
	}
}
