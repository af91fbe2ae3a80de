package org.ixvanix.web.project.wizard.operation;

import java.io.IOException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.ixvanix.web.project.wizard.model.ProjectTemplate;

/**
 * IProjectTemplateOperation the abstract interface which is for apply ProjectTemplate to project.
 *
 */
public interface IProjectTemplateOperation {

	/**
	 * <p> Get the MainTask Message. This message used to display on the progress monitor. </p>
	 * 
	 * @return Monitor message for main task
	 */
	public abstract String getMainTask();
	
	/**
	 * <p> Get the SubTask Message. This message used to display on the progress monitor. </p>
	 * 
	 * @return Monitor message for sub task
	 */
	public abstract String getSubTask();
	
	/**
	 * Set the main task message.
	 * 
	 * @param mainTask Main task message.
	 */
	public abstract void setMainTask(String mainTask);

	/**
	 * Set the sub task Message
	 * 
	 * @param subTask Sub tasks Message.
	 */
	public abstract void setSubTask(String subTask);
	
	/**
	 * <p> Applies Operation to project template.</p>
	 * 
	 * @param template {@link ProjectTemplate} model to will apply operation
	 * @param project target {@link IProject} to operation apply project
	 * @param monitor {@link IProgressMonitor} for display progress monitor
	 * @return work is success
	 * @throws CoreException If Operation Exception has occurred.
	 * @throws IOException  
	 */
	public abstract boolean execute(ProjectTemplate template, IProject project, IProgressMonitor monitor) throws CoreException, IOException;
	
	/**
	 * <p> Applies Operation to project template.</p>
	 * 
	 * @param template {@link ProjectTemplate} model to will apply operation
	 * @param project target {@link IProject} to operation apply project
	 * @param mainTask Main task message
	 * @param monitor {@link IProgressMonitor} for display progress monitor
	 * @return work is success
	 * @throws CoreException If Operation Exception has occurred.
	 * @throws IOException  
	 */
	public abstract boolean execute(ProjectTemplate template, IProject project, String mainTask, IProgressMonitor monitor) throws CoreException, IOException;
	
	/**
	 * <p> Applies Operation to project template.</p>
	 * 
	 * @param template {@link ProjectTemplate} model to will apply operation
	 * @param project target {@link IProject} to operation apply project
	 * @param mainTask Main task message
	 * @param subTask Sub task message
	 * @param monitor {@link IProgressMonitor} for display progress monitor
	 * @return work is success
	 * @throws CoreException If Operation Exception has occurred.
	 * @throws IOException  
	 */
	public abstract boolean execute(ProjectTemplate template, IProject project, String mainTask, String subTask, IProgressMonitor monitor) throws CoreException, IOException;
}
