package org.ixvanix.web.zimlaunch.deployer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.ixvanix.web.editor.configuration.ConfigurationException;
import org.ixvanix.web.zimlaunch.constants.TizenWebLaunchConstants;
import org.ixvanix.web.zimlaunch.core.CompositeStep;
import org.ixvanix.web.zimlaunch.core.IStep;
import org.ixvanix.web.zimlaunch.step.InstallStep;
import org.ixvanix.web.zimlaunch.step.PackageStep;
import org.ixvanix.web.zimlaunch.step.RdsDeltaInputStep;
import org.ixvanix.web.zimlaunch.step.RunStep;
import org.ixvanix.web.zimlaunch.step.TransferStep;
import org.ixvanix.web.zimlaunch.step.UnInstallStep;
import org.ixvanix.web.zimlaunch.step.UpdateStep;

/**
 * Builds the step chain of a launch. Profiles with their own device commands subclass it and
 * register through the extension point org.ixvanix.web.zimlaunch.stepFactories.
 */
public class StepFactory {
	protected ILaunchConfiguration config;
	protected String mode;

	public IStep createStep(ILaunchConfiguration config, String mode, boolean isInstalled)
			throws CoreException, ConfigurationException {
		this.config = config;
		this.mode = mode;
		if (config.getAttribute(TizenWebLaunchConstants.ATTR_UPDATE_MODE, false) && isInstalled) {
			return new CompositeStep(newPackageStep(), new TransferStep(), new UpdateStep(), new RunStep());
		}
		return new CompositeStep(newPackageStep(), new TransferStep(), new UnInstallStep(),
				new InstallStep(new RdsDeltaInputStep()), new RunStep());
	}

	public IStep newPackageStep() {
		return new PackageStep();
	}

	/**
	 * A full reinstall is needed unless the configuration asks to update the installed app.
	 */
	public boolean needToFullInstall(ILaunchConfiguration config, IProject project, String mode) throws CoreException {
		return !config.getAttribute(TizenWebLaunchConstants.ATTR_UPDATE_MODE, false);
	}
}
