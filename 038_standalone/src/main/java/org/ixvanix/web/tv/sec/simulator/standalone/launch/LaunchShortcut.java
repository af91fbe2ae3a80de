/*
 * Base launch shortcut that turns an editor or a workbench selection into a project, checks that
 * the project has the org.ixvanix web nature, and then launches a configuration for it. Both
 * public launch entry points feed into launch(IProject, String), which asks
 * findLaunchConfiguration for a configuration. With no candidates it creates one through
 * createConfiguration, with one it uses it directly, and with several it opens a chooser dialog.
 * Subclasses supply the configuration type, the candidate search and the creation step, and the
 * message getters can be overridden to change dialog texts. Any input that can't be resolved ends
 * in an error dialog on the shell from getShell.
 */
package org.ixvanix.web.tv.sec.simulator.standalone.launch;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugModelPresentation;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

@SuppressWarnings("restriction")
public abstract class LaunchShortcut implements ILaunchShortcut {
	/**
	 * Resolves the project from the workspace file behind the editor. An input that is not a
	 * workspace file, or a file with no project, gets the empty-editor error instead.
	 */
	@Override
	public void launch(IEditorPart editor, String mode) {
		IEditorInput input = editor.getEditorInput();
		if (input instanceof IFileEditorInput) {
			IFile file = ((IFileEditorInput) input).getFile();
			IProject proj = file.getProject();
			if (proj != null) {
				try {
					// A CoreException from getNature is swallowed, so control falls through to the
					// incompatible-project error, the same as when the nature is missing.
					if (proj.getNature("org.ixvanix.web.project.builder.WebNature") != null) {
						launch(proj, mode);
						return;
					}
				} catch (CoreException e) {
				}
				MessageDialog.openError(getShell(), Messages.LaunchShortcut_ErrorDialogTitle,
						getIncompatibleProjectMessage());
				// This return keeps the generic editor error below for the case where no project
				// was found at all.
				return;
			}
		}
		MessageDialog.openError(getShell(), Messages.LaunchShortcut_ErrorDialogTitle, getEditorEmptyMessage());
	}

	/**
	 * Follows the same flow as the editor variant, but only the first element of a structured
	 * selection is looked at and any other selected elements are ignored. A first element that is
	 * not a resource gives the empty-selection error.
	 */
	@Override
	public void launch(ISelection selection, String mode) {
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection sel = (IStructuredSelection) selection;
			Object res = sel.getFirstElement();
			if (res instanceof IResource) {
				IProject proj = ((IResource) res).getProject();
				if (proj != null) {
					try {
						if (proj.getNature("org.ixvanix.web.project.builder.WebNature") != null) {
							launch(proj, mode);
							return;
						}
					} catch (CoreException e) {
					}
					MessageDialog.openError(getShell(), Messages.LaunchShortcut_ErrorDialogTitle,
							getIncompatibleProjectMessage());
					return;
				}
			}
		}
		MessageDialog.openError(getShell(), Messages.LaunchShortcut_ErrorDialogTitle, getSelectionEmptyMessage());
	}

	/**
	 * Shows a single-choice list of the given configurations, labelled by a debug model
	 * presentation, and returns the one picked, or null when the user cancels.
	 */
	protected ILaunchConfiguration chooseConfiguration(List<ILaunchConfiguration> configList) {
		IDebugModelPresentation labelProvider = DebugUITools.newDebugModelPresentation();
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(getShell(), labelProvider);
		dialog.setElements(configList.toArray());
		dialog.setTitle(getConfigSelectionTitle());
		dialog.setMessage(Messages.LaunchShortcut_ChooseDialogMessage);
		dialog.setMultipleSelection(false);
		int result = dialog.open();
		// The label provider is created fresh on each call and is disposed once the modal dialog
		// has closed, whatever the outcome.
		labelProvider.dispose();
		if (result == Window.OK) {
			return (ILaunchConfiguration) dialog.getFirstResult();
		}
		return null;
	}

	protected abstract ILaunchConfiguration createConfiguration(IProject project);

	/**
	 * Chooses by candidate count: 0 creates a configuration through createConfiguration, 1 returns
	 * it directly, and 2 or more asks the user. A null result means the choice was cancelled or
	 * creation produced nothing.
	 */
	protected ILaunchConfiguration findLaunchConfiguration(IProject project,
			ILaunchConfigurationType configType) {
		List<ILaunchConfiguration> candidateConfigs = getCandidateConfigs(project, configType);
		int candidateCount = candidateConfigs.size();
		if (candidateCount < 1) {
			return createConfiguration(project);
		} else if (candidateCount == 1) {
			return (ILaunchConfiguration) candidateConfigs.get(0);
		} else {
			ILaunchConfiguration config = chooseConfiguration(candidateConfigs);
			if (config != null) {
				return config;
			}
		}
		return null;
	}

	protected abstract List<ILaunchConfiguration> getCandidateConfigs(IProject project,
			ILaunchConfigurationType configType);

	protected abstract ILaunchConfigurationType getConfigurationType();

	protected ILaunchManager getLaunchManager() {
		return DebugPlugin.getDefault().getLaunchManager();
	}

	/**
	 * Launches only when a configuration was obtained. A null from a cancelled choice or a failed
	 * creation ends quietly, with no error dialog.
	 */
	protected void launch(IProject project, String mode) {
		ILaunchConfiguration config = findLaunchConfiguration(project, getConfigurationType());
		if (config != null) {
			DebugUITools.launch(config, mode);
		}
	}

	protected String getEditorEmptyMessage() {
		return Messages.LaunchShortcut_EditableNotLaunchable;
	}

	protected String getSelectionEmptyMessage() {
		return Messages.LaunchShortcut_SelectionNotLaunchable;
	}

	protected String getConfigSelectionTitle() {
		return Messages.LaunchShortcut_ChooseDialogTitle;
	}

	protected String getIncompatibleProjectMessage() {
		return Messages.LaunchShortcut_IncompatibleProject;
	}
	
	/**
	 * Prefers the active workbench window's shell. When no window is active it falls back to the
	 * first open window, and it returns null if there are no windows at all.
	 */
	public static Shell getShell() {
    	IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    	if(window == null) {
    		IWorkbenchWindow [] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
    		if(windows.length > 0)
    			return windows[0].getShell();
    		else
    			return null;
    	} else {
    		return window.getShell();
    	}
    }
}
