/*
 * A launch shortcut that runs a project in Chrome only when its active build configuration uses
 * the PNaCl toolchain, and shows an error dialog otherwise. createLaunchConfiguration builds a new
 * configuration of this type from ChromeLaunchInitializer defaults and saves it. It fails when
 * config.xml names no existing start page.
 */
package org.ixvanix.web.tv.sec.nacl.launch;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class ChromeLaunchShortcut extends NaclLaunchShortcut {
	
	@Override
	protected void launch(IProject project, String mode) {
		// A null result means the active build configuration or its toolchain could not be
		// determined.
		BuildConfigData activeConfigData = getCurrentBuildConfigData(project);
		if(activeConfigData == null)
			showError(Messages.ChromeLaunchShortcut_FailedToGetActiveBuildConfig, Messages.ChromeLaunchShortcut_CouldNotDetermineActiveBuildConfigOrToolchain);
		else if (activeConfigData.getToolchainType() == BuildConfigData.ToolchainType.PNACL) {
			super.launch(project, mode);
		} else {		
			showError(Messages.ChromeLaunchShortcut_CannotRunInChrome+ activeConfigData.getName()+".",Messages.ChromeLaunchShortcut_RunningInChromeSupportedWithPNaClConfig); //$NON-NLS-1$
		}
	}

	@Override
	protected ILaunchConfigurationType getLaunchConfigurationType() {
		return DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("org.ixvanix.web.tv.sec.nacl.launch.chromeLaunchConfigurationType");
	}
	
	@Override
	protected ILaunchConfiguration createLaunchConfiguration(IProject project, boolean isDebug) throws CoreException {
		ILaunchConfigurationType type = getLaunchConfigurationType();
		// The generated name is based on the project name and does not clash with existing
		// configurations.
		String name = DebugPlugin.getDefault().getLaunchManager().generateLaunchConfigurationName(project.getName());
		ILaunchConfigurationWorkingCopy wc = type.newInstance(null, name);
		ChromeLaunchInitializer initializer= new ChromeLaunchInitializer(project); 
		initializer.setProjectName(wc);
		initializer.setDefaultChromeCommand(wc);
		initializer.setDefaultChromeArguments(wc);
		// Throwing here leaves the working copy unsaved, so no configuration without a start page
		// is stored.
		if (!initializer.setDefaultHtmlFile(wc))
			throw new CoreException(new Status(IStatus.ERROR, "org.ixvanix.web.tv.sec.nacl.launch", Messages.ChromeLaunchShortcut_errorLocatingHtml));

		return wc.doSave();
	}

}
