package org.ixvanix.web.project.wizard.operation;

import java.io.IOException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.util.Assert;
import org.ixvanix.common.util.ObjectUtil;
import org.ixvanix.web.project.wizard.model.ProjectTemplate;

/**
 * Abstract Project Template Operation an base class for ProjectTemplate Operation
 * 
 *
 */
public abstract class AbstractProjectTemplateOperation implements IProjectTemplateOperation {
	
	protected final Logger logger = LoggerFactory.getLogger(getClass());

	public static final int MONITOR_TOTAL_WORK = 1000;
	private String mainTask;
	private String subTask;

	@Override
	public String getMainTask() {
		return mainTask;
	}

	@Override
	public String getSubTask() {
		return subTask;
	}

	@Override
	public void setMainTask(String mainTask) {
		this.mainTask = mainTask;
	}

	@Override
	public void setSubTask(String subTask) {
		this.subTask = subTask;
	}

	@Override
	public boolean execute(ProjectTemplate template, IProject project, IProgressMonitor monitor) throws CoreException, IOException {
		// Uses the stored main and sub task, so setMainTask must have been called (the subclasses
		// do it in their constructors), or the assertion in the five-argument overload fails.
		return execute(template, project, mainTask, subTask, monitor);
	}
	
	@Override
	public boolean execute(ProjectTemplate template, IProject project, String mainTask, IProgressMonitor monitor) throws CoreException, IOException {
		// Only the main task is replaced; the stored sub task still applies.
		return execute(template, project, mainTask, subTask, monitor);
	}
	
	@Override
	public boolean execute(ProjectTemplate template, IProject project, String mainTask, String subTask, IProgressMonitor monitor) throws CoreException, IOException {	
		Assert.notNull(mainTask);
		// Callers may pass a null monitor.
		monitor = ObjectUtil.nvl(monitor, new NullProgressMonitor());
		
		// The whole operation takes MONITOR_TOTAL_WORK ticks of the parent, and the child is also
		// begun with MONITOR_TOTAL_WORK, so one child tick equals one parent tick.
		IProgressMonitor subMonitor = createSubMonitor(monitor, MONITOR_TOTAL_WORK);
		try {
			subMonitor.beginTask(mainTask, MONITOR_TOTAL_WORK);
			if(subTask!=null) {
				subMonitor.subTask(subTask);
			}
			return operation(template, project, subMonitor);
		} finally {
			// Runs even when operation throws, so the parent always receives its full share of
			// ticks.
			subMonitor.done();
		}
	}
	
	/**
	 * <p>Applies Operation to project template.</p>
	 * 
	 * @param template {@link ProjectTemplate} model to will apply operation
	 * @param project target {@link IProject} to operation apply project
	 * @param monitor {@link IProgressMonitor} for display progress monitor
	 * @return work is success
	 * @throws CoreException If Operation Exception has occurred.
	 * @throws IOException  
	 */
	public abstract boolean operation(ProjectTemplate template, IProject project, IProgressMonitor monitor) throws CoreException, IOException ;
	
	/**
	 * <p>Crate sub progress monitor from parameter progress monitor.</p>
	 * 
	 * @param parent Parent progress.
	 * @param ticks Ticks of monitor
	 * @return Child {@link IProgressMonitor}
	 */
	protected IProgressMonitor createSubMonitor(IProgressMonitor parent, int ticks) {
		// The sub-task text is shown with the main task label in front of it.
		return new SubProgressMonitor(parent, ticks, SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK);
	}
	
	/**
	 * <p>Create Core Exception from message.</p>
	 * 
	 * @param severity Mode of Exception. {@link IStatus#ERROR} etc.
	 * @param message Exception Message
	 * @return new Core Exception
	 */
	protected CoreException createCoreException(int severity,  String message) {
		return createCoreException(severity, message, null);
	}
	
	/**
	 * <p> Create Core Exception from message.</p>
	 * 
	 * @param severity Mode of Exception. {@link IStatus#ERROR} etc.
	 * @param message Exception Message
	 * @param e Excetpion
	 * @return new Core Exception
	 */
	protected CoreException createCoreException(int severity, String message, Throwable e) {
		// The status carries this plug-in id and the optional cause.
		return new CoreException(new Status(severity, "org.ixvanix.web.project.wizard", message, e));
	}
	
}
