/*
 * Entry point of a web launch. It resolves the project and the selected device, and lets a
 * profile-specific extension replace the default step factory and command launcher. It then
 * describes the app and the device in a ZimLaunchResource. That resource, the notifier and the
 * mode go into a LaunchContext under string keys that the steps read back, such as "notifier" in
 * CompositeStep. The factory's chain then runs, and the notifier ends the progress.
 */
package org.ixvanix.web.zimlaunch.launch;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;
import org.ixvanix.common.launch.LaunchMessages;
import org.ixvanix.common.launch.context.LaunchContext;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.web.zimlaunch.deployer.StepFactory;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEException;
import org.ixvanix.web.zimlaunch.notification.TizenWebConsole;
import org.ixvanix.web.zimlaunch.notification.TizenWebNotifier;
import org.ixvanix.web.zimlaunch.resource.TizenDeviceInfo;
import org.ixvanix.web.zimlaunch.resource.TizenWebAppInfo;
import org.ixvanix.web.zimlaunch.resource.ZimLaunchResource;
import org.ixvanix.web.zimlaunch.util.CommandLauncher;
import org.ixvanix.web.zimlaunch.util.ConnectionUtil;
import org.ixvanix.web.zimlaunch.util.LaunchUtil;

/**
 * Runs or debugs a web project on the selected device: it picks the step factory and command
 * launcher registered for the device's profile (extension point
 * org.ixvanix.web.zimlaunch.stepFactories), fills the launch context and runs the steps.
 */
public class TizenWebLaunchDelegate extends LaunchConfigurationDelegate {
	public static final String STEP_FACTORIES = "org.ixvanix.web.zimlaunch.stepFactories"; //$NON-NLS-1$

	@Override
	public void launch(ILaunchConfiguration config, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		IProject project = LaunchUtil.getProject(config);
		if (project == null) {
			TizenWebIDEException.abort(LaunchMessages.PROJECT_NOT_FOUND, null);
		}
		// Created before the try so that every catch path can report through it.
		TizenWebNotifier notifier = new TizenWebNotifier(monitor, TizenWebConsole.getInstance());
		TizenWebConsole.getInstance().show();
		try {
			IDevice device = ConnectionUtil.getInstance().getSelectedDevice();
			String profile = device.getPlatformCapability().getProfileName();
			StepFactory factory = new StepFactory();
			CommandLauncher launcher = null;
			for (IConfigurationElement element : Platform.getExtensionRegistry()
					.getConfigurationElementsFor(STEP_FACTORIES)) {
				// The loop does not stop at a match, so when several extensions name the same
				// profile, the last one wins.
				if (profile.equals(element.getAttribute("profile"))) {
					factory = (StepFactory) element.createExecutableExtension("factory");
					launcher = (CommandLauncher) element.createExecutableExtension("commandLauncher");
				}
			}
			if (launcher == null) {
				// Without a matching extension, the default launcher for the device is used and
				// the factory stays the default StepFactory.
				launcher = new CommandLauncher(device);
			}
			TizenWebAppInfo appInfo = new TizenWebAppInfo(project);
			LaunchUtil.readAppIds(project, appInfo);
			// For example, project "Hello" gives Hello.wgt at the root of the project folder.
			appInfo.setAppFile(new File(project.getLocation().toFile(), project.getName() + ".wgt"));
			ZimLaunchResource resource = new ZimLaunchResource(new TizenDeviceInfo(device), appInfo, mode);

			LaunchContext ctx = new LaunchContext();
			ctx.setValue("resource", resource);
			ctx.setValue("command launcher", launcher);
			ctx.setValue("notifier", notifier);
			ctx.setValue("mode", mode);
			boolean isInstalled = launcher.isInstalled(resource);
			ctx.setValue("widget installation", isInstalled);
			// When update mode is set and the app is already installed, the factory chains an
			// update; otherwise it uninstalls and installs again.
			factory.createStep(config, mode, isInstalled).executeStep(ctx);
			notifier.notifyEnd(null, null);
		} catch (CoreException e) {
			// Core exceptions pass to the caller unchanged; only other failures go to the notifier
			// below.
			throw e;
		} catch (OperationCanceledException e) {
			// cancelled by the user: the steps have ended the launch's progress
		} catch (Exception e) {
			// An exception without a message is reported by its toString, which names its class,
			// instead of by null.
			TizenWebIDEException.abortAndStack(e.getMessage() == null ? e.toString() : e.getMessage(), e, notifier);
		}
	}
}
