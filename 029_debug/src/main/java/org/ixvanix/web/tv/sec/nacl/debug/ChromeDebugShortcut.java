/*
 * Launch shortcut that starts Chrome debugging only when the project's active build configuration
 * is a debug PNaCl one, and shows an error otherwise. New configurations are of the Chrome debug
 * type. They are filled by ChromeDebugLaunchInitializer, then by the debugger tab defaults, and
 * are then saved.
 */
package org.ixvanix.web.tv.sec.nacl.debug;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.ixvanix.web.tv.sec.nacl.launch.ChromeLaunchShortcut;
import org.ixvanix.web.tv.sec.nacl.launch.NaclLaunchShortcut;

public class ChromeDebugShortcut extends ChromeLaunchShortcut {
    private static final String CHROME_DEBUG_LAUNCH_CONFIGURATION =
            "org.ixvanix.web.tv.sec.nacl.debug.ChromeDebugLaunchConfiguration";

    @Override
    protected void launch(IProject project, String mode) {
        // Null means the toolchain or the active configuration could not be read; the launch stops
        // after the error dialog.
        NaclLaunchShortcut.BuildConfigData activeConfigData = getCurrentBuildConfigData(project);
        if (activeConfigData == null) {
            showError(Messages.ChromeDebugShortcut_ActiveBuildConfigGettingFailed,
                    Messages.ChromeDebugShortcut_FailureInToolchainOrActiveBuildConfigGetting);
            return;
        }
        // Both conditions must hold. A non-PNaCl toolchain or a non-debug build ends in an error
        // that appends the configuration name and a period, e.g. "Release.".
        if ((activeConfigData.getToolchainType() == NaclLaunchShortcut.BuildConfigData.ToolchainType.PNACL) && activeConfigData.isDebug()) {
            super.launch(project, mode);
        } else {
            showError(Messages.ChromeDebugShortcut_CannotDebugInChrome + activeConfigData.getName() + ".",
                    Messages.ChromeDebugShortcut_ChromeDebuggingSupportedBuildConfig);
        }
    }

    protected ILaunchConfigurationType getLaunchConfigurationType() {
        ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
        return manager.getLaunchConfigurationType(CHROME_DEBUG_LAUNCH_CONFIGURATION);
    }

    /**
     * isDebug is ignored. The new configuration gets the Chrome debug defaults of the launched
     * project and then the debugger tab defaults, so the latter win on any attribute both set.
     */
    protected ILaunchConfiguration createLaunchConfiguration(final IProject project, final boolean isDebug) throws CoreException {
        ILaunchConfigurationType type = getLaunchConfigurationType();
        ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
        // The launch manager derives the name from the project name and makes it unique among
        // existing configurations.
        String name = launchManager.generateLaunchConfigurationName(project.getName());
        // A null container stores the configuration locally in workspace metadata rather than as a
        // file in a project.
        ILaunchConfigurationWorkingCopy wc = type.newInstance(null, name);

        ChromeDebugLaunchInitializer initializer = new ChromeDebugLaunchInitializer(project);
        initializer.setProjectName(wc);
        initializer.setDefaultChromeCommand(wc);
        initializer.setDefaultChromeArguments(wc);
        // A missing default HTML page aborts before doSave, so nothing is stored.
        if (!initializer.setDefaultHtmlFile(wc)) {
            throw new CoreException(new Status(IStatus.ERROR, "org.ixvanix.web.tv.sec.nacl.launch",
                    Messages.ChromeDebugShortcut_errorLocatingHtml));
        }
        // The nexe path is the project location joined with the Chrome debug main tab's default
        // file name.
        initializer.setDefaultChromeNexe(wc);
        NaclDebugLaunchTab naclMainTab = new NaclDebugLaunchTab();
        naclMainTab.setDefaults(wc);
        return wc.doSave();
    }
}
