/*
 * Part of the stand-in for CDT's managed build: a tool option and its value (org.eclipse.cdt.managedbuilder.core.IOption).
 * A project's option keeps the id of its definition; the definition's superClass chain gives the super-class ids.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.core.runtime.IConfigurationElement;

public class Option implements IOption {

	/**
	 * The index of each name is its IOption type constant, from BOOLEAN at 0 to the symbol files
	 * at 11. Any other valueType, such as CDT's undefined-symbol kinds or tree, counts as STRING
	 * in this stub, while CDT knows those types.
	 */
	private static final String[] TYPES = { "boolean", "enumerated", "string", "stringList", "includePath", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"definedSymbols", "libs", "userObjs", "includeFiles", "libPaths", "libFiles", "symbolFiles" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	private final Tool tool;

	private final IConfigurationElement element;

	/** the value set for the project, or null for the default */
	private Object value;

	private Object defaultValue;

	private String command;

	Option(Tool tool, IConfigurationElement element) {
		this.tool = tool;
		this.element = element;
		this.command = BuildDefinitions.attribute(element, "command"); //$NON-NLS-1$
	}

	Option(Tool tool, Option parent) {
		this.tool = tool;
		this.element = parent.element;
		this.value = copy(parent.value);
		this.defaultValue = copy(parent.defaultValue);
		this.command = parent.command;
	}

	private static Object copy(Object value) {
		return value instanceof List ? new ArrayList<>((List<?>) value) : value;
	}

	@Override
	public String getId() {
		return element.getAttribute("id"); //$NON-NLS-1$
	}

	@Override
	public String getName() {
		return BuildDefinitions.attribute(element, "name"); //$NON-NLS-1$
	}

	@Override
	public IOption getSuperClass() {
		IConfigurationElement superClass = BuildDefinitions.superClass(element);
		return superClass == null ? null : new Option(tool, superClass);
	}

	int type() {
		String type = BuildDefinitions.attribute(element, "valueType"); //$NON-NLS-1$
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].equals(type)) {
				return i;
			}
		}
		return STRING;
	}

	@Override
	public int getValueType() throws BuildException {
		return type();
	}

	boolean isList() {
		return type() >= STRING_LIST;
	}

	private Object definedDefault() {
		if (defaultValue != null) {
			return defaultValue;
		}
		int type = type();
		if (type >= STRING_LIST) {
			List<String> values = new ArrayList<>();
			for (IConfigurationElement e = element; e != null && values.isEmpty(); e = BuildDefinitions.superClass(e)) {
				for (IConfigurationElement v : e.getChildren("listOptionValue")) { //$NON-NLS-1$
					values.add(v.getAttribute("value")); //$NON-NLS-1$
				}
			}
			return values;
		}
		String defined = BuildDefinitions.attribute(element, "defaultValue"); //$NON-NLS-1$
		if (type == BOOLEAN) {
			return Boolean.valueOf(defined);
		}
		if (type == ENUMERATED && defined == null) {
			IConfigurationElement[] values = enumValues();
			for (IConfigurationElement v : values) {
				if (Boolean.parseBoolean(v.getAttribute("isDefault"))) { //$NON-NLS-1$
					return v.getAttribute("id"); //$NON-NLS-1$
				}
			}
			return values.length > 0 ? values[0].getAttribute("id") : null; //$NON-NLS-1$
		}
		return defined == null ? "" : defined; //$NON-NLS-1$
	}

	@Override
	public Object getValue() {
		return copy(value != null ? value : definedDefault());
	}

	void setValue(Object value) {
		this.value = copy(value);
	}

	boolean isValueSet() {
		return value != null;
	}

	@Override
	public String getStringValue() throws BuildException {
		Object v = getValue();
		if (!(v instanceof String)) {
			throw new BuildException("Option " + getId() + " has no string value"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return (String) v;
	}

	@Override
	public boolean getBooleanValue() throws BuildException {
		Object v = getValue();
		if (!(v instanceof Boolean)) {
			throw new BuildException("Option " + getId() + " has no boolean value"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return (Boolean) v;
	}

	@Override
	public String[] getStringListValue() throws BuildException {
		Object v = getValue();
		if (!(v instanceof List)) {
			throw new BuildException("Option " + getId() + " has no list value"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return ((List<?>) v).toArray(new String[0]);
	}

	@Override
	public String[] getBasicStringListValue() throws BuildException {
		return getStringListValue();
	}

	/**
	 * An option that is not an include path gives an empty array in this stub; CDT throws a
	 * BuildException for the wrong value type instead.
	 */
	@Override
	public String[] getIncludePaths() throws BuildException {
		return type() == INCLUDE_PATH ? getStringListValue() : new String[0];
	}

	private IConfigurationElement[] enumValues() {
		for (IConfigurationElement e = element; e != null; e = BuildDefinitions.superClass(e)) {
			IConfigurationElement[] values = e.getChildren("enumeratedOptionValue"); //$NON-NLS-1$
			if (values.length > 0) {
				return values;
			}
		}
		return new IConfigurationElement[0];
	}

	@Override
	public String[] getApplicableValues() {
		IConfigurationElement[] values = enumValues();
		String[] names = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			names[i] = values[i].getAttribute("name"); //$NON-NLS-1$
		}
		return names;
	}

	@Override
	public String getSelectedEnum() throws BuildException {
		if (type() != ENUMERATED) {
			throw new BuildException("Option " + getId() + " is no enumeration"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return (String) getValue();
	}

	private IConfigurationElement enumValue(String id) throws BuildException {
		for (IConfigurationElement v : enumValues()) {
			if (v.getAttribute("id").equals(id)) { //$NON-NLS-1$
				return v;
			}
		}
		throw new BuildException("Option " + getId() + " has no value " + id); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * An id that no enumerated value has throws a BuildException here, whereas CDT gives an empty
	 * name for it.
	 */
	@Override
	public String getEnumName(String id) throws BuildException {
		return enumValue(id).getAttribute("name"); //$NON-NLS-1$
	}

	String getEnumCommand(String id) throws BuildException {
		String enumCommand = enumValue(id).getAttribute("command"); //$NON-NLS-1$
		return enumCommand == null ? "" : enumCommand; //$NON-NLS-1$
	}

	@Override
	public void setDefaultValue(Object value) {
		defaultValue = value;
	}

	@Override
	public String getCommand() {
		return command == null ? "" : command; //$NON-NLS-1$
	}

	@Override
	public void setCommand(String command) {
		if (!getCommand().equals(command == null ? "" : command)) { //$NON-NLS-1$
			this.command = command;
			tool.getConfiguration().setRebuildState(true);
		}
	}

	String getCommandFalse() {
		String commandFalse = BuildDefinitions.attribute(element, "commandFalse"); //$NON-NLS-1$
		return commandFalse == null ? "" : commandFalse; //$NON-NLS-1$
	}

	IOptionApplicability createApplicabilityCalculator() {
		return (IOptionApplicability) BuildDefinitions.create(element, "applicabilityCalculator"); //$NON-NLS-1$
	}

	IOptionCommandGenerator createCommandGenerator() {
		return (IOptionCommandGenerator) BuildDefinitions.create(element, "commandGenerator"); //$NON-NLS-1$
	}

	@Override
	public String toString() {
		return getId();
	}
}
