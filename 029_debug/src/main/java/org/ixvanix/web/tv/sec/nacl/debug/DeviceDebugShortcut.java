/*
 * Device debug shortcut that first resolves which NaCl project to debug. It then launches only if
 * that project's active build configuration is a debug PNaCl one. A Tizen web project stands for
 * its NaCl modules: one module is used directly, several are offered in a NaClModuleSelector
 * dialog, and none gives an error. New configurations come from the device launch shortcut and
 * then get device debug main tab and debugger tab defaults.
 */
package org.ixvanix.web.tv.sec.nacl.debug;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jface.window.Window;
import org.ixvanix.web.tv.sec.nacl.common.plugin.NaClModuleUtils;
import org.ixvanix.web.tv.sec.nacl.common.plugin.ProjectUtils;
import org.ixvanix.web.tv.sec.nacl.common.plugin.UiUtils;
import org.ixvanix.web.tv.sec.nacl.launch.DeviceLaunchShortcut;
import org.ixvanix.web.tv.sec.nacl.launch.NaclLaunchShortcut;

public class DeviceDebugShortcut extends DeviceLaunchShortcut {
    private static final String DEVICE_DEBUG_LAUNCH_CONFIGURATION = "org.ixvanix.web.tv.sec.nacl.debug.DeviceDebugLaunchConfiguration"; //$NON-NLS-1$
    
    /**
     * Names keep the order of the projects, so an index chosen in the dialog maps straight back to
     * naclProjects.
     */
    private String[] getNaClProjectsNames(final IProject[] naclProjects) {
        String[] naclModulesList = new String[naclProjects.length];
        
        int index = 0;
        for (IProject naclProject : naclProjects) {
            naclModulesList[index++] = naclProject.getName();
        }
        
        return naclModulesList;
    }

    /**
     * A project that is not a Tizen web project is returned unchanged. Null means the user
     * cancelled or no module exists, and the caller then stops without launching.
     */
    private IProject getNaClProjectToLaunch(final IProject project) {
        IProject projectToLaunch = project;

        if (ProjectUtils.isWebTvTizenProject(project)) {
            IProject[] naclProjects = NaClModuleUtils.getNaClModules(project);
            if (naclProjects.length == 1) {
                projectToLaunch = naclProjects[0];
            } else if (naclProjects.length > 1) {
                NaClModuleSelector.Data naclModuleSelectorData = new NaClModuleSelector.Data();
                NaClModuleSelector naclModuleSelector = new NaClModuleSelector(UiUtils.getShell(), getNaClProjectsNames(naclProjects), naclModuleSelectorData);
                // The dialog writes the combo index into Data only when OK is pressed, so the
                // index is read only in this branch.
                if (naclModuleSelector.open() == Window.OK) {
                    projectToLaunch = naclProjects[naclModuleSelectorData.getSelectedIndex()];
                } else {
                    projectToLaunch = null;
                }
            } else {
                // The error is shown here for zero modules, so the caller returns silently on
                // null.
                showError(Messages.DeviceDebugShortcut_FailedToStartDebugging, Messages.DeviceDebugShortcut_NoNaClModulesPresent);
                projectToLaunch = null;
            }
        }

        return projectToLaunch;
    }

    void launchNaClProjectIfValid(IProject naclProject, String mode) {
        NaclLaunchShortcut.BuildConfigData activeConfigData = getCurrentBuildConfigData(naclProject);
        if (activeConfigData == null) {
            showError(Messages.DeviceDebugShortcut_FailedToGetActiveBuildConfig, Messages.DeviceDebugShortcut_CouldNotDetermineActiveBuildConfigOrToolchain);
            return;
        }
        // Same rule as the Chrome shortcut: anything but a debug PNaCl build gets an error naming
        // its configuration.
        if ((activeConfigData.getToolchainType() == NaclLaunchShortcut.BuildConfigData.ToolchainType.PNACL) && activeConfigData.isDebug()) {
            super.launch(naclProject, mode);
        } else {
            showError(Messages.DeviceDebugShortcut_CannotDebugOnTizenDevice + activeConfigData.getName() + ".",
                    Messages.DeviceDebugShortcut_DebuggingOnTizenDeviceSupportedWithDebugPNaClConfig);
        }
    }

    @Override
    protected void launch(IProject project, String mode) {
        IProject projectToLaunch = getNaClProjectToLaunch(project);
        if (projectToLaunch == null) {
            return;
        }
        launchNaClProjectIfValid(projectToLaunch, mode);
    }

    protected ILaunchConfigurationType getLaunchConfigurationType() {
        ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
        return manager.getLaunchConfigurationType(DEVICE_DEBUG_LAUNCH_CONFIGURATION);
    }

    @Override
    protected ILaunchConfiguration createLaunchConfiguration(final IProject project,
            boolean isDebug) throws CoreException {
        // The parent's configuration is reopened as a working copy so the debug defaults can be
        // layered on and then saved.
        ILaunchConfiguration newLaunchConfiguration = super.createLaunchConfiguration(project, isDebug);
        ILaunchConfigurationWorkingCopy wc = newLaunchConfiguration.getWorkingCopy();

        DeviceDebugMainTab deviceDebugMainTab = new DeviceDebugMainTab();
        deviceDebugMainTab.setDefaults(wc);
        // The debugger tab defaults are applied last, so they win over the device main tab on any
        // attribute both set.
        NaclDebugLaunchTab naclMainTab = new NaclDebugLaunchTab();
        naclMainTab.setDefaults(wc);
        return wc.doSave();
    }
}
