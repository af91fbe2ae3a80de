/*
 * Backs Run As and Debug As. Selections and editors are reduced to their project. findOrCreate
 * maps that project to a saved launch configuration naming the current device, and the debug UI
 * then launches it in the requested mode.
 */
package org.ixvanix.web.zimlaunch.launch;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.ixvanix.web.zimlaunch.constants.TizenWebLaunchConstants;
import org.ixvanix.web.zimlaunch.util.LaunchUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Run As / Debug As for web projects: reuses the project's launch configuration or makes one, naming the
 * selected device in it.
 */
public class TizenWebLaunchShortcut implements ILaunchShortcut {
	public static final String LAUNCH_TYPE = "org.ixvanix.web.zimlaunch.launchConfigurationType"; //$NON-NLS-1$
	private static final Logger logger = LoggerFactory.getLogger(TizenWebLaunchShortcut.class);

	@Override
	public void launch(ISelection selection, String mode) {
		if (selection instanceof IStructuredSelection) {
			// Only the first selected element counts; any file or folder stands for its whole
			// project.
			Object element = ((IStructuredSelection) selection).getFirstElement();
			if (element instanceof IAdaptable) {
				IResource resource = ((IAdaptable) element).getAdapter(IResource.class);
				if (resource != null) {
					launch(resource.getProject(), mode);
				}
			}
		}
	}

	@Override
	public void launch(IEditorPart editor, String mode) {
		// Editors that are not backed by a workspace file are ignored.
		if (editor.getEditorInput() instanceof IFileEditorInput) {
			launch(((IFileEditorInput) editor.getEditorInput()).getFile().getProject(), mode);
		}
	}

	private void launch(IProject project, String mode) {
		try {
			DebugUITools.launch(findOrCreate(project), mode);
		} catch (CoreException e) {
			// Failures here are only logged.
			logger.error(e.getMessage(), e);
		}
	}

	static ILaunchConfiguration findOrCreate(IProject project) throws CoreException {
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationType type = manager.getLaunchConfigurationType(LAUNCH_TYPE);
		ILaunchConfigurationWorkingCopy copy = null;
		// The first configuration whose stored project name equals this project's name is reused,
		// so repeated launches do not create new configurations.
		for (ILaunchConfiguration config : manager.getLaunchConfigurations(type)) {
			if (project.getName().equals(config.getAttribute(TizenWebLaunchConstants.ATTR_PROJECT_NAME, ""))) {
				copy = config.getWorkingCopy();
				break;
			}
		}
		if (copy == null) {
			// When none is found, a new configuration gets a name that the manager makes unique.
			// It is mapped to the project so the debug UI relates it to the project's resources.
			copy = type.newInstance(null, manager.generateLaunchConfigurationName(project.getName()));
			copy.setAttribute(TizenWebLaunchConstants.ATTR_PROJECT_NAME, project.getName());
			copy.setMappedResources(new IResource[] { project });
		}
		// Runs for found and new configurations alike, so the saved device follows the current
		// selection on each launch.
		LaunchUtil.setDevice(copy);
		// Saving writes the working copy and returns the stored configuration that DebugUITools
		// launches.
		return copy.doSave();
	}
}
