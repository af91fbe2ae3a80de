/*
 * Builds the chain of launch steps for a TV web project. createStep first asks the connected
 * device for its platform capability. It then picks a CompositeStep sequence from the install
 * state, the full-install check, update mode and, inside getFullStep, the device product version.
 * The run or debug tail of every sequence comes from getRunOrDebugSteps. createStep sets
 * platformCapabilityChecker and the inherited config and mode fields, and getFullStep reads both,
 * so getFullStep is only meaningful after createStep has filled them.
 */
package org.ixvanix.web.tv.sec.launch;

import java.io.IOException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.ixvanix.common.connection.ConnectionPlugin;
import org.ixvanix.common.launch.LaunchMessages;
import org.ixvanix.sdblib.PlatformCapability;
import org.ixvanix.sdblib.exception.SdbCommandRejectedException;
import org.ixvanix.sdblib.exception.TimeoutException;
import org.ixvanix.web.editor.configuration.ConfigurationException;
import org.ixvanix.web.tv.sec.launch.step.SecTVDebugInspectorOpenStep;
import org.ixvanix.web.tv.sec.launch.step.SecTVDebugStep;
import org.ixvanix.web.tv.sec.launch.step.SecTVDebugURLSettingStep;
import org.ixvanix.web.tv.sec.launch.step.SecTVInstallStep;
import org.ixvanix.web.tv.sec.launch.step.SecTVKillForDebugStep;
import org.ixvanix.web.tv.sec.launch.step.SecTVKillStep;
import org.ixvanix.web.tv.sec.launch.step.SecTVRdsStep;
import org.ixvanix.web.tv.sec.launch.step.SecTVRunStep;
import org.ixvanix.web.tv.sec.launch.step.SecTVTransferStep;
import org.ixvanix.web.tv.sec.launch.step.SecTVUnInstallStep;
import org.ixvanix.web.tv.sec.launch.step.SecTVUpdateStep;
import org.ixvanix.web.tv.sec.launch.step.SecTVWASUnInstallStep;
import org.ixvanix.web.zimlaunch.constants.TizenWebLaunchConstants;
import org.ixvanix.web.zimlaunch.core.CompositeStep;
import org.ixvanix.web.zimlaunch.core.IStep;
import org.ixvanix.web.zimlaunch.deployer.StepFactory;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEException;
import org.ixvanix.web.zimlaunch.notification.TizenWebNotifier;
import org.ixvanix.web.zimlaunch.step.DebugPortSettingStep;
import org.ixvanix.web.zimlaunch.step.RdsDeltaInputStep;
import org.ixvanix.web.zimlaunch.step.RdsStep;
import org.ixvanix.web.zimlaunch.util.LaunchUtil;

public class SecTVStepFactory extends StepFactory {
	public PlatformCapability platformCapabilityChecker;	
	public SecTVStepFactory() {
		
	}

	/**
	 * A failed capability lookup (timeout, rejected sdb command or I/O error) only prints a stack
	 * trace and leaves platformCapabilityChecker null. Only getFullStep checks it, so the
	 * not-installed and update sequences are still built without it.
	 */
	public IStep createStep(ILaunchConfiguration config, String mode, boolean isInstalled) throws CoreException, ConfigurationException {
		// Reset first so that a capability read by an earlier launch is not reused when this
		// lookup fails.
		platformCapabilityChecker = null;
		try {
			platformCapabilityChecker = ConnectionPlugin.getDefault()
					.getCurrentDevice().getPlatformCapability();
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (SdbCommandRejectedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Kept in fields because getFullStep passes this.config, not a parameter, to
		// getRunOrDebugSteps.
		this.config = config;
		this.mode = mode;
		IProject project = LaunchUtil.getProject(config);

		if (project == null) {
			TizenWebIDEException.abort(LaunchMessages.PROJECT_NOT_FOUND, null, new TizenWebNotifier[0]);
		}
			
		boolean isRdsMode = false;
		
		IStep fullstep = null;
		boolean isUpdateMode = config.getAttribute(TizenWebLaunchConstants.ATTR_UPDATE_MODE, false);

		// Nothing is on the device yet, so the chain is package, push, install, then run or debug,
		// with no uninstall.
		if (isInstalled == false) {
			fullstep = new CompositeStep(
				newPackageStep(),
				new SecTVTransferStep(),
				newInstallStep(),
				getRunOrDebugSteps(config, project, mode));
		} else if (needToFullInstall(config, project, mode)) {
			fullstep = getFullStep(project, mode);
		} else if (isUpdateMode == true && isRdsMode == false) {
				fullstep = new CompositeStep(
						newPackageStep(),
						new SecTVTransferStep(),
						new SecTVUpdateStep(),
						getRunOrDebugSteps(config, project, mode));
		} else if (isRdsMode == true){
			fullstep = new CompositeStep(
					new SecTVKillStep(),
					newRdsStep(),
					getRunOrDebugSteps(config, project, mode));
		} else {
			fullstep = getFullStep(project, mode);
		}
		return fullstep;
	}
	
	/**
	 * Picks the reinstall chain by product version. For example, "1.0" in debug mode adds a
	 * kill-for-debug step before uninstalling, "2.1" or "3.0" adds the WAS uninstall, and "1.5"
	 * gets the plain uninstall and install. Double.parseDouble throws NumberFormatException for
	 * strings such as "2.1.3".
	 */
	private IStep getFullStep(IProject project, String mode) throws CoreException, ConfigurationException {
		IStep fullstep = null;
		if (this.platformCapabilityChecker == null) {
			TizenWebIDEException.abort("Cannot read the platform capability of the device.", null, new TizenWebNotifier[0]);
		}
		double WASUninstallSupportVersion = 2.1d;
		double productVersion = Double.parseDouble(this.platformCapabilityChecker.getProductVersion());
		double onlySupportOneRWIPortVersoin = 1.0d;
		
		// An exact double match: "1.0" and "1" both parse to 1.0, but "1.01" does not match.
		if (productVersion == onlySupportOneRWIPortVersoin && "debug".equals(mode)) {
			fullstep = new CompositeStep(
					newPackageStep(),
					new SecTVTransferStep(), 
					new SecTVKillForDebugStep(),
					new SecTVUnInstallStep(),
					newInstallStep(),
					getRunOrDebugSteps(config, project, mode)
					);
		} else if (productVersion >= WASUninstallSupportVersion) {
			fullstep = new CompositeStep(
					newPackageStep(),
					new SecTVTransferStep(),
					new SecTVWASUnInstallStep(),
					new SecTVUnInstallStep(),
					newInstallStep(),
					getRunOrDebugSteps(config, project, mode)
					);
		} else {	
			fullstep = new CompositeStep(
					newPackageStep(),
					new SecTVTransferStep(),
					new SecTVUnInstallStep(),
					newInstallStep(),
					getRunOrDebugSteps(config, project, mode)
			);
		}
		
		return fullstep;
	}
	
	/**
	 * Every install step built here carries a fresh RdsDeltaInputStep.
	 */
	protected SecTVInstallStep newInstallStep() {
		return new SecTVInstallStep(new RdsDeltaInputStep());
	}
	
	/**
	 * Used only for the unit-test launch type, with all three debug sub-steps null.
	 */
	protected SecTVDebugStep SecTVnewDebugStep() {
		return new SecTVDebugStep(null, null, null);
	}
	
	protected RdsStep newRdsStep() {
		return new SecTVRdsStep();
	}
	
	/**
	 * Returns null when the project cannot run. It also returns null when the launch type is not
	 * the unit-test type and mode is neither "run" nor "debug". The launch type name is checked
	 * before mode, so a unit-test launch always gets the bare debug step.
	 */
	protected IStep getRunOrDebugSteps(ILaunchConfiguration config,
			IProject project, String mode) throws ConfigurationException,
			CoreException {
		CompositeStep steps = null;
		if (LaunchUtil.canRun(project) == false) {
			return null;
		}
		if(config.getType().getName().equals("Tizen Web Unit Test")) {
			steps = new CompositeStep(SecTVnewDebugStep());
		} else if("run".equals(mode)) {
			steps = new CompositeStep(new SecTVRunStep());
		} else if("debug".equals(mode)) {
			steps = new CompositeStep(getCommonDebugSteps());
		}
		return steps;
	}
	
	/**
	 * Sub-steps are passed in order: debug port, debug URL, then inspector opening.
	 */
	protected IStep getCommonDebugSteps() {
		return new SecTVDebugStep(new DebugPortSettingStep(), new SecTVDebugURLSettingStep(), 
				new SecTVDebugInspectorOpenStep());
	}
}
