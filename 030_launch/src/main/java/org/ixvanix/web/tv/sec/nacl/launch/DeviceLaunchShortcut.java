/*
 * Creates device launch configurations for a NaCl project and decides which saved configurations
 * the shortcut may reuse. createLaunchConfiguration finds the project's Tizen parent, and
 * prepareConfiguration derives the widget path and configuration name from it, records the
 * projects, widget path, active CDT build configuration and target emulator, and saves the result.
 * The emulator comes from getEmulatorInstance, which prefers the currently selected emulator and
 * asks the user only when more than one is listed.
 */
package org.ixvanix.web.tv.sec.nacl.launch;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Shell;
import org.ixvanix.web.tv.sec.nacl.adapter.launch.Emulator;
import org.ixvanix.web.tv.sec.nacl.common.plugin.NaClModuleUtils;
import org.ixvanix.web.tv.sec.nacl.common.plugin.UiUtils;

public class DeviceLaunchShortcut extends NaclLaunchShortcut {

	@Override
	protected ILaunchConfigurationType getLaunchConfigurationType() {
		return DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType(
				Constants.DEVICE_LAUNCH_CONFIGURATION_ID);		
	}

	/**
	 * With a Tizen project "Foo" the widget is Foo.wgt, or Foo_debug.wgt in debug mode, inside
	 * Foo's location; without one it is named after the NaCl project and gets no debug suffix.
	 */
	private IPath generateWidgetPath(IProject tizenProject, IProject naclProject, boolean isDebug) {
		IPath widget;
		if (tizenProject != null) {
			widget = tizenProject.getLocation().append(tizenProject.getName() +
					(isDebug ? "_debug" : "") +
					Constants.WIDGET_EXTENSION);
		} else {
			widget = naclProject.getLocation().append(naclProject.getName() + Constants.WIDGET_EXTENSION);
		}
		return widget;
	}

	private ILaunchConfiguration prepareConfiguration(IProject tizenProject, IProject naclProject,
			boolean isDebug) throws CoreException {
		IPath widgetPath = generateWidgetPath(tizenProject, naclProject, isDebug);
		
		ILaunchConfigurationType type = getLaunchConfigurationType();
		// The name is the widget file name without its extension, e.g. "Foo_debug", made unique
		// among existing configurations by the launch manager.
		String name = DebugPlugin.getDefault().getLaunchManager().generateLaunchConfigurationName(
				widgetPath.removeFileExtension().lastSegment());

		// A null container makes this a local configuration kept in workspace metadata.
		ILaunchConfigurationWorkingCopy wc = type.newInstance(null, name);
		if (tizenProject != null) {
			wc.setAttribute(Constants.TIZEN_PROJECT_NAME, tizenProject.getName());
		}
		wc.setAttribute(Constants.NACL_PROJECT_NAME, naclProject.getName());
		wc.setAttribute(Constants.WIDGET_PATH, widgetPath.toString());
		// Makes DeviceLaunchDelegate.buildForLaunch export the widget before each launch.
		wc.setAttribute(Constants.GENERATE_WIDGET, true);

		ICProjectDescription projectDescription = CoreModel.getDefault().getProjectDescription(naclProject);
		if (projectDescription != null) {
			wc.setAttribute(Constants.ACTIVE_BUILD_CONFIGURATION_NAME,
					projectDescription.getActiveConfiguration().getName());
		}

		// The emulator check comes after the attributes are set but before doSave, so a failure
		// here saves nothing.
		String emulator = getEmulatorInstance();
		if (emulator == null || emulator.isEmpty()) {
			throw new CoreException(new Status(IStatus.ERROR, "org.ixvanix.web.tv.sec.nacl.launch",
					Messages.DeviceLaunchShortcut_noEmulatorError));
		}
		wc.setAttribute(Constants.EMULATOR_INSTANCE, emulator);

		return wc.doSave();
	}

	@Override
	protected ILaunchConfiguration createLaunchConfiguration(IProject project,
			boolean isDebug)
					throws CoreException {
		if (project == null) {
			throw new CoreException(new Status(IStatus.ERROR, "org.ixvanix.web.tv.sec.nacl.launch",
					Messages.DeviceLaunchShortcut_invalidProjectError));
		}

		IProject parentProject = NaClModuleUtils.getTizenProject(project);

		return prepareConfiguration(parentProject, project, isDebug);
	}

	/**
	 * Returns the selected emulator's serial if one is selected; otherwise null when no emulator
	 * is listed, the only serial when exactly one is, and the dialog's result when there are
	 * several. Without a shell no dialog can open and null is returned.
	 */
	private String getEmulatorInstance() {
		Emulator.EmulatorInfo selected = Emulator.getSelectedEmulator();
		if (selected != null) {
			return selected.serial;
		}
		List<Emulator.EmulatorInfo> emulators = Emulator.list();
		int size = emulators.size();
		switch (size) {
		case 0:
			return null;
		case 1:
			return emulators.get(0).serial;
		default:
			Shell shell = UiUtils.getShell();
			if (shell == null)
				return null;
			DeviceSelectionDialog dialog = new DeviceSelectionDialog(shell);
			return dialog.openDialog();
		}
	}

	/**
	 * A candidate must name the same NaCl project; if an emulator is currently selected its serial
	 * must also match, otherwise any emulator is accepted. Errors reading attributes are logged
	 * and reject the candidate.
	 */
	@Override
	protected boolean isLaunchCandidateValid(ILaunchConfiguration candidate,
			IProject project) {
		try {
			if (!candidate.getAttribute(Constants.NACL_PROJECT_NAME, "")
					.equals(project.getName())) {
				return false;
			}

			Emulator.EmulatorInfo selectedEmu = Emulator.getSelectedEmulator();
			if (selectedEmu == null) {
				return true;
			}

			return candidate.getAttribute(Constants.EMULATOR_INSTANCE, "")
					.equals(selectedEmu.serial);
		} catch (CoreException ex) {
			Logger.getGlobal().log(Level.SEVERE,
					Messages.NaclLaunchShortcut_attributeError, ex);
		}
		return false;
	}


}
