package org.ixvanix.web.tv.sec.nacl.launch;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.buildproperties.IBuildProperty;
import org.eclipse.cdt.managedbuilder.buildproperties.IBuildPropertyValue;
import org.eclipse.cdt.managedbuilder.core.IBuildObjectProperties;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.ILaunchShortcut2;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.ixvanix.web.tv.sec.nacl.common.plugin.ProjectUtils;
import org.ixvanix.web.tv.sec.nacl.common.plugin.UiUtils;

/**
 * Launch shortcut for NaCl projects.
 */
public abstract class NaclLaunchShortcut implements ILaunchShortcut2 {
	/**
	 * Data structure for build configuration information.
	 * 
	 */
	public static class BuildConfigData {
		/**
		 * Toolchain type.
		 * 
		 */
		public static enum ToolchainType {
			/**
			 * PNaCl.
			 */
			PNACL,
			/**
			 * GLibC.
			 */
			GLIBC};
		/**
		 * Immutable snapshot of the active build configuration, taken when it is read; it does not
		 * track later changes to the project.
		 */
		private final String name;
		private final ToolchainType toolchainType;
		private final boolean debug;
		
		/**
		 * Creates a new data structure.
		 * 
		 * @param name build configuration name
		 * @param toolchainType toolchain type
		 * @param isDebug debugging flag
		 */
		public BuildConfigData(final String name, final ToolchainType toolchainType, final boolean isDebug) {
			this.name = name;
			this.toolchainType = toolchainType;
			this.debug = isDebug;
		}

		/**
		 * Gets the build configuration name.
		 * 
		 * @return build configuration name.
		 */
		public String getName() {
			return name;
		}

		/**
		 * Gets the toolchain type.
		 * 
		 * @return toolchain type.
		 */
		public ToolchainType getToolchainType() {
			return toolchainType;
		}

		/**
		 * Gets the debugging flag.
		 * 
		 * @return <b>true</b> for debug build configuration.
		 */
		public boolean isDebug() {
			return debug;
		}		
	};	
	
	/**
	 * Shows an error message in an error message window.
	 * 
	 * @param message main message.
	 * @param reason an additional information.
	 */
	protected void showError(final String message, final String reason) {
		Shell shell = UiUtils.getShell();
		
		if(shell != null) {
			// Without a shell the error is not shown at all, and it is not logged here either.
			ErrorDialog.openError(shell, Messages.NaclLaunchShortcut_launchError, message,  new Status(IStatus.ERROR,
	                "org.ixvanix.web.tv.sec.nacl.launch", reason));
		}
	}
	
	/**
	 * Gets information about current build configuration.
	 * 
	 * @param project project to launch.
	 * @return current build configuration data.
	 */
	protected BuildConfigData getCurrentBuildConfigData(final IProject project) {
		// Returns null when the project has no CDT description, so callers must handle a null
		// result.
		final ICProjectDescription description = CoreModel.getDefault().getProjectDescription(project);
		
		if(description == null) {
			return null;
		}
		
		final ICConfigurationDescription configurationDescription = description.getActiveConfiguration();
		
		boolean isDebug = false;
		
		// This is null for configurations that are not managed-build ones; such configurations are
		// treated as release builds.
		IConfiguration configuration = ManagedBuildManager.getConfigurationForDescription(configurationDescription);
		if(configuration != null) {
		    final IBuildObjectProperties properties = configuration.getBuildProperties();
			
			final IBuildProperty propertyType = properties.getProperty("org.eclipse.cdt.build.core.buildType");
			if(propertyType != null) {
				final IBuildPropertyValue value = propertyType.getValue();
				// Only the exact debug build-type id counts as debug; a release or unknown build
				// type leaves the flag false.
				if("org.eclipse.cdt.build.core.buildType.debug".equals(value.getId())) {
					isDebug = true;
				}
			}
		}
		
		BuildConfigData.ToolchainType toolchainType = null;
		
		// The toolchain comes from the configuration id, not the display name. Any id containing
		// "glibc" (case-sensitive) is GLIBC; every other id is PNaCl.
		final String name = configurationDescription.getId();
		
		if(name.contains("glibc")) {
			toolchainType = BuildConfigData.ToolchainType.GLIBC;
		} else {
			toolchainType = BuildConfigData.ToolchainType.PNACL;
		}
		
		if(toolchainType != null) {
			// The stored name is the user-visible configuration name, while the toolchain is
			// decided from the id above.
			return new BuildConfigData(configurationDescription.getName(), toolchainType, isDebug);
		} else {
			return null;
		}
	}

	/**
	 * Gets resource to launch.
	 * 
	 * @param selection selection context.
	 * @return project to launch. Returns <b>null</b> in case of error.
	 */
	@Override
	public IResource getLaunchableResource(ISelection selection) {
		return ProjectUtils.getCurrentProject(selection);
	}

	/**
	 * Gets resource associated with editor.
	 * 
	 * @param editorpart editor instance.
	 * @return associated project.
	 */
	@Override
	public IResource getLaunchableResource(IEditorPart editorpart) {
		return ProjectUtils.getCurrentProject(editorpart);
	}

	/**
	 * Gets launch configurations (not used).
	 * 
	 * @param selection selection context.
	 */
	@Override	
	public ILaunchConfiguration[] getLaunchConfigurations(ISelection selection) {
		// not implemented
		return null;
	}

	/**
	 * Gets launch configurations (not used).
	 * @param editorpart editor instance
	 * 
	 */
	@Override
	public ILaunchConfiguration[] getLaunchConfigurations(IEditorPart editorpart) {
		// not implemented
		return null;
	}
	
	/**
	 * Launch.
	 * 
	 * @param selection the current selection
	 * @param mode the mode to launch in
	 */
	public void launch(ISelection selection, String mode) {
		final Object element = getLaunchableResource(selection);
		// Selections that do not resolve to a project are ignored with no message.
		if (!(element instanceof IProject))
			return;
		IProject project = (IProject) element;
		launch(project, mode);
	}

	/**
	 * Launch.
	 * 
	 * @param editor the current editor.
	 * @param mode the mode to launch in.
	 */
	@Override
	public void launch(IEditorPart editor, String mode) {
		final Shell shell = editor.getSite().getWorkbenchWindow().getShell();
		final Object element = getLaunchableResource(editor);
		if (!(element instanceof IProject))
			return;
		IProject project = (IProject) element;
		launch(project, mode);
	}

	/**
	 * Launch.
	 * 
	 * @param project the project to launch.
	 * @param mode the mode to launch in.
	 */	
	protected void launch(IProject project, final String mode) {
		final Shell shell = UiUtils.getShell();
		try {
			if (ProjectUtils.isNaClProject(project)) {

				// The debug flag only matters when a new configuration is created; existing
				// configurations are reused whatever the mode.
				ILaunchConfiguration config = getConfiguration(project, mode.equals(ILaunchManager.DEBUG_MODE));

				if (config != null) {
					// A null configuration means the user cancelled the selection or no shell was
					// available, so nothing is launched.
					DebugUITools.launch(config, mode);

				}
			} else {
				// A non-NaCl project is thrown so that it goes through the same log-and-dialog
				// path as other launch failures.
				throw new CoreException(new Status(
		        		IStatus.ERROR,
		                "org.ixvanix.web.tv.sec.nacl.launch", 
		                Messages.NaclLaunchShortcut_notNaclProjectError));				
			}
		} catch (CoreException e) {
			Logger.getGlobal().log(Level.SEVERE, Messages.NaclLaunchShortcut_launchError, e);
			// With no shell the failure is only logged.
			if(shell != null) {
				ErrorDialog.openError(shell,
		        		Messages.NaclLaunchShortcut_launchError,
		        		e.getLocalizedMessage(),
		        		e.getStatus());
			}
		}
	}

	/**
	 * Gets launch configuration.
	 * 
	 * @param project project to launch.
	 * @param isDebug <b>true</b> if debug mode is used.
	 * 
	 * @return valid launch configuration.
	 * 
	 * @throws CoreException
	 */
	protected ILaunchConfiguration getConfiguration(final IProject project, final boolean isDebug)
			throws CoreException {
		List<ILaunchConfiguration> candidates = findLaunchCandidates(project);
		
		final int candidateCount = candidates.size();
		
		// No match creates a configuration, and one match is reused without asking. Several
		// matches prompt the user, which can return null on cancel.
		switch(candidateCount) {
			case 0: {
				return createLaunchConfiguration(project, isDebug);
			}
			case 1: {
				return candidates.get(0);				
			}
			default: {
				return promptForConfigSelection(candidates.<ILaunchConfiguration>toArray(new ILaunchConfiguration[candidateCount]));
			}
		}
	}

	/**
	 * Gets collection of launch candidates for particular project.
	 * 
	 * @param project project to launch.
	 * 
	 * @return set of launch candidates.
	 */
	protected List<ILaunchConfiguration> findLaunchCandidates(final IProject project) {
		// A failure while listing is logged and yields an empty list. The caller then treats this
		// as "no configurations" and creates a new one.
		final List<ILaunchConfiguration> candidates = new ArrayList<>();
		
		try {
			final ILaunchConfigurationType configType = getLaunchConfigurationType();
			final ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
			final ILaunchConfiguration[] configs = manager.getLaunchConfigurations(configType);
			for (ILaunchConfiguration config : configs) {
				// Candidates are matched by the stored project name, so renaming a project leaves
				// its old configurations unmatched.
				if (isLaunchCandidateValid(config, project)) {
					// This is a launch configuration for the project
					candidates.add(config);
				}
			}
		} catch (CoreException e) {
			Logger.getGlobal().log(Level.SEVERE, Messages.NaclLaunchShortcut_configError, e);
		}
		
		return candidates;
	}

	/**
	 * Gets launch configuration type.
	 * 
	 * @return launch configuration type
	 */
	protected abstract ILaunchConfigurationType getLaunchConfigurationType();

	/**
	 * Checks whether launch configuration can be applied for particular project.
	 * 
	 * @param candidate launch configuration checked.
	 * @param project destination project.
	 * @return <b>true</b> if launch candidate can be used.
	 */
	protected boolean isLaunchCandidateValid(ILaunchConfiguration candidate, IProject project) {
		try {
			// The comparison is exact and case-sensitive. An attribute that cannot be read counts
			// as no match.
			return project.getName().equals(
					candidate.getAttribute("org.ixvanix.web.tv.sec.nacl.launch.NACL_PROJECT_NAME", ""));
		} catch (CoreException e) {
			Logger.getGlobal().log(Level.SEVERE, Messages.NaclLaunchShortcut_attributeError, e);
		}
		return false;
	}

	/**
	 * Creates new launch configuration using project description.
	 * 
	 * @param project project to launch.
	 * @param isDebug <b>true</b> if debugging mode is active.
	 * 
	 * @return new, valid launch configuration.
	 * @throws CoreException
	 */
	protected abstract ILaunchConfiguration createLaunchConfiguration(IProject project, final boolean isDebug)
			throws CoreException;

	/**
	 * Prompts user for a proper launch configuration.
	 * 
	 * @param configs the list of launch configurations.
	 * @return selected launch configuration or <b>null</b> if operation is cancelled.
	 */
	protected ILaunchConfiguration promptForConfigSelection(ILaunchConfiguration[] configs) {
		ILaunchConfiguration config = null;
		final Shell shell = UiUtils.getShell();
		
		// No shell gives null, which callers cannot tell apart from a cancelled dialog.
		if(shell == null) {
			return null;
		}
		
		ILabelProvider labelProvider = new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element == null)
					return ""; //$NON-NLS-1$
				if (element instanceof ILaunchConfiguration)
					return ((ILaunchConfiguration) element).getName();
				return element.toString();
			}
		};
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(shell, labelProvider);
		dialog.setElements(configs);
		dialog.setTitle(Messages.NaclLaunchShortcut_selectConfTitle);
		dialog.setMessage(Messages.NaclLaunchShortcut_selectConfMessage);
		dialog.setMultipleSelection(false);
		int result = dialog.open();
		// Disposing the label provider here is safe because the selection is read from the dialog,
		// not from the provider.
		labelProvider.dispose();
		if (result == Window.OK) {
			// Multiple selection is off, so the first result is the only one.
			config = (ILaunchConfiguration) dialog.getFirstResult();
		}
		return config;
	}	
}
