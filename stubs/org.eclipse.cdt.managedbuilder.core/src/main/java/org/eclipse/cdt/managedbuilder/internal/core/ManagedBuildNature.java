/*
 * Part of the stand-in for CDT's managed build: the nature org.eclipse.cdt.managedbuilder.core.managedBuildNature,
 * which puts the managed builder (genmakebuilder) into the project's build spec when it is not there.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.Arrays;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

public class ManagedBuildNature implements IProjectNature {

	public static final String BUILDER_ID = "org.eclipse.cdt.managedbuilder.core.genmakebuilder"; //$NON-NLS-1$

	private IProject project;

	@Override
	public void configure() throws CoreException {
		IProjectDescription description = project.getDescription();
		ICommand[] commands = description.getBuildSpec();
		if (Arrays.stream(commands).noneMatch(c -> BUILDER_ID.equals(c.getBuilderName()))) {
			ICommand command = description.newCommand();
			command.setBuilderName(BUILDER_ID);
			ICommand[] newCommands = Arrays.copyOf(commands, commands.length + 1);
			newCommands[commands.length] = command;
			description.setBuildSpec(newCommands);
			project.setDescription(description, null);
		}
	}

	@Override
	public void deconfigure() {
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}
}
