/*
 * Copies the template's project folder straight onto the project's location in the file system,
 * replacing files already there, and then refreshes the workspace. Only after that refresh do the
 * copied files exist as resources that later steps can find, such as the option step's findMember
 * lookups. A missing template folder ends the step with an error.
 */
package org.ixvanix.web.project.wizard.operation;

import java.io.File;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.ixvanix.common.util.EFSUtil;
import org.ixvanix.web.project.wizard.WizardMessages;
import org.ixvanix.web.project.wizard.model.ProjectTemplate;

/**
 * TemplateCopyOperation copies the template's project files (the folder
 * {@value #PROJECT_DIRECTORY} in the template's folder) into the project.
 */
public class TemplateCopyOperation extends AbstractProjectTemplateOperation {

	public static final String PROJECT_DIRECTORY = "project"; //$NON-NLS-1$

	public TemplateCopyOperation() {
		setMainTask(WizardMessages.NewWizardCopyTemplateOperationTask);
	}

	@Override
	public boolean operation(ProjectTemplate template, IProject project, IProgressMonitor monitor) throws CoreException {
		// The template must not be null here, unlike the option and description steps, which
		// accept null.
		File source = new File(template.getTemplateRoot(), PROJECT_DIRECTORY);
		if (!source.isDirectory()) {
			throw createCoreException(IStatus.ERROR, "Cannot find template files : " + source); //$NON-NLS-1$
		}
		// The copy goes through EFS and not through workspace resources, so the workspace does not
		// learn of the new files by itself.
		EFSUtil.copy(source.toURI(), project.getLocationURI(), EFS.OVERWRITE, createSubMonitor(monitor, MONITOR_TOTAL_WORK / 2));
		// Without this refresh the copied files stay invisible to the resource tree and to later
		// steps.
		project.refreshLocal(IProject.DEPTH_INFINITE, createSubMonitor(monitor, MONITOR_TOTAL_WORK / 2));
		return !monitor.isCanceled();
	}
}
