/*
 * Adds the validator builder to the project's build spec on configure and removes it on
 * deconfigure. Each method reads the project description, builds a new command array, and writes
 * the description back. setProject must be called before either method, since both use the stored
 * project.
 */
package org.ixvanix.web.webwidget.validator.builder;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * @Class ValidatorNature
 * @Description Puts the validator builder on a web widget project
 */
public class ValidatorNature implements IProjectNature
{
  public static final String NATURE_ID = "org.ixvanix.webwidget.nature";

  private IProject project;

  @Override
  public void configure() throws CoreException
  {
    IProjectDescription desc = project.getDescription();
    ICommand[] commands = desc.getBuildSpec();

    for (ICommand command : commands)
    {
      // An existing entry ends the method, so calling configure again never adds a duplicate
      // builder.
      if (command.getBuilderName().equals(ValidatorBuilder.BUILDER_ID))
      {
        return;
      }
    }

    // The new command goes last, after all existing builders, whose order is kept.
    ICommand[] newCommands = new ICommand[commands.length + 1];
    System.arraycopy(commands, 0, newCommands, 0, commands.length);
    ICommand command = desc.newCommand();
    command.setBuilderName(ValidatorBuilder.BUILDER_ID);
    newCommands[commands.length] = command;
    desc.setBuildSpec(newCommands);
    project.setDescription(desc, null);
  }

  @Override
  public void deconfigure() throws CoreException
  {
    IProjectDescription desc = project.getDescription();
    ICommand[] commands = desc.getBuildSpec();

    for (int i = 0; i < commands.length; ++i)
    {
      // Only the first matching entry is removed. For example, [A, V, B] with V at index 1 becomes
      // [A, B]: one command is copied from before the match and one from after it. If nothing
      // matches, the description is left unchanged.
      if (commands[i].getBuilderName().equals(ValidatorBuilder.BUILDER_ID))
      {
        ICommand[] newCommands = new ICommand[commands.length - 1];
        System.arraycopy(commands, 0, newCommands, 0, i);
        System.arraycopy(commands, i + 1, newCommands, i, commands.length - i - 1);
        desc.setBuildSpec(newCommands);
        project.setDescription(desc, null);
        return;
      }
    }
  }

  @Override
  public IProject getProject()
  {
    return project;
  }

  @Override
  public void setProject(IProject project)
  {
    this.project = project;
  }
}
