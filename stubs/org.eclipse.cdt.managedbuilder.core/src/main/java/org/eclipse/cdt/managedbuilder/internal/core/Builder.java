/*
 * Part of the stand-in for CDT's managed build: the builder of a configuration (org.eclipse.cdt.managedbuilder.core.IBuilder):
 * make, run in the configuration's build folder with the makefile that the build file generator writes there.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.core.ExternalBuildRunner;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.makegen.gnu.GnuMakefileGenerator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;

/**
 * Reads a configuration's builder settings from its definition element and that element's super
 * classes, with fallbacks when the element is null or an attribute is absent: the command make,
 * empty arguments, an id built from the configuration id, and a new ExternalBuildRunner and
 * GnuMakefileGenerator. setManagedBuildOn saves the configuration, while load only sets the flag.
 */
public class Builder implements IBuilder {

	private final Configuration configuration;

	private final IConfigurationElement element;

	private boolean managedBuildOn = true;

	Builder(Configuration configuration, IConfigurationElement element) {
		this.configuration = configuration;
		this.element = element;
	}

	Builder(Configuration configuration, Builder parent) {
		this(configuration, parent.element);
		this.managedBuildOn = parent.managedBuildOn;
	}

	@Override
	public String getId() {
		return element == null ? configuration.getId() + ".builder" : element.getAttribute("id"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getName() {
		return element == null ? null : element.getAttribute("name"); //$NON-NLS-1$
	}

	@Override
	public IPath getBuildLocation() {
		return configuration.getOwner() == null || configuration.getOwner().getLocation() == null ? null
				: configuration.getOwner().getLocation().append(configuration.getName());
	}

	@Override
	public String getCommand() {
		String command = element == null ? null : BuildDefinitions.attribute(element, "command"); //$NON-NLS-1$
		return command == null ? "make" : command; //$NON-NLS-1$
	}

	String getArguments() {
		String arguments = element == null ? null : BuildDefinitions.attribute(element, "arguments"); //$NON-NLS-1$
		return arguments == null ? "" : arguments; //$NON-NLS-1$
	}

	@Override
	public boolean isManagedBuildOn() {
		return managedBuildOn;
	}

	@Override
	public void setManagedBuildOn(boolean on) {
		managedBuildOn = on;
		configuration.save();
	}

	void load(boolean on) {
		managedBuildOn = on;
	}

	ExternalBuildRunner createBuildRunner() {
		Object runner = element == null ? null : BuildDefinitions.create(element, "buildRunner"); //$NON-NLS-1$
		return runner != null ? (ExternalBuildRunner) runner : new ExternalBuildRunner();
	}

	public GnuMakefileGenerator createBuildfileGenerator() {
		Object generator = element == null ? null : BuildDefinitions.create(element, "buildfileGenerator"); //$NON-NLS-1$
		return generator != null ? (GnuMakefileGenerator) generator : new GnuMakefileGenerator();
	}
}
