/*
 * Project nature that adds the JavaScript analysis builder to a project's build spec when
 * configured and removes it when deconfigured. The project must be set through setProject before
 * either call, since both read its description, edit a copy of the build commands and write the
 * description back.
 */
package org.ixvanix.web.jsa.safe.bugdetecter.nature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * Nature of the projects the JavaScript analysis builder runs on: adds and removes the builder.
 */
public class JSAnalysisNature implements IProjectNature {

	public static final String NATURE_ID = "org.ixvanix.web.jsa.JSAnalysisNature";

	private IProject project;

	public void configure() throws CoreException {
		IProjectDescription desc = project.getDescription();
		List<ICommand> commands = new ArrayList<ICommand>(Arrays.asList(desc.getBuildSpec()));
		for (ICommand command : commands) {
			// An existing entry ends configure early, so calling it twice never adds the builder
			// twice.
			if (command.getBuilderName().equals(JSAanlysisBuilder.JSA_BUILDER)) {
				return;
			}
		}
		ICommand command = desc.newCommand();
		command.setBuilderName(JSAanlysisBuilder.JSA_BUILDER);
		commands.add(command);
		desc.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
		project.setDescription(desc, null);
	}

	public void deconfigure() throws CoreException {
		IProjectDescription desc = project.getDescription();
		List<ICommand> commands = new ArrayList<ICommand>(Arrays.asList(desc.getBuildSpec()));
		// Removes every entry with the builder's name, duplicates included; with none the spec is
		// written back unchanged.
		commands.removeIf(command -> command.getBuilderName().equals(JSAanlysisBuilder.JSA_BUILDER));
		desc.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
		project.setDescription(desc, null);
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
