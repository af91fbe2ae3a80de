/*
 * Debug version of the SecTV launch step. Before the inherited preparation it runs SecTVKillStep
 * and ignores any failure. Afterwards it checks the Chrome path, shows a dialog linking to the
 * Chrome preference page when the path is unset or missing, and cancels the launch if the path is
 * still empty. It then registers a hybrid application with the bridge so the web app and its
 * single native service app report to one HybridAppDebugListener. getLaunchCommand uses the
 * "DEBUG_LAUNCH_COMMAND" key, and postRun copies the launcher's remote port and inspector path
 * into the device info.
 */
package org.ixvanix.web.tv.sec.launch.step;

import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.IApplicationConfiguration;
import org.ixvanix.common.ITizenProject;
import org.ixvanix.common.app.EclipseApplication;
import org.ixvanix.common.launch.context.ILaunchContext;
import org.ixvanix.common.util.ArrayUtil;
import org.ixvanix.common.util.FileUtil;
import org.ixvanix.common.util.FilenameUtil;
import org.ixvanix.common.util.PreferenceLinkMessageDialog;
import org.ixvanix.common.util.SWTUtil;
import org.ixvanix.common.util.StringUtil;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.SmartDevelopmentBridge;
import org.ixvanix.sdblib.app.IApplication;
import org.ixvanix.sdblib.app.IApplicationListener;
import org.ixvanix.web.common.WebCommonActivator;
import org.ixvanix.web.common.app.WebApplication;
import org.ixvanix.web.common.util.ProjectUtil;
import org.ixvanix.web.tv.sec.launch.util.SecTVWRTCommandUtil;
import org.ixvanix.web.zimlaunch.debug.core.HybridAppDebugListener;
import org.ixvanix.web.zimlaunch.resource.TizenWebAppInfo;
import org.ixvanix.web.zimlaunch.resource.ZimLaunchResource;
import org.ixvanix.web.zimlaunch.step.DebugInspectorOpenStep;
import org.ixvanix.web.zimlaunch.step.DebugPortSettingStep;
import org.ixvanix.web.zimlaunch.step.Messages;

public class SecTVDebugStep extends SecTVLaunchStep {
	protected static final Logger logger = LoggerFactory
			.getLogger(SecTVDebugStep.class);
	public static final String name = Messages.STEP_DEBUG_RUN;

	public SecTVDebugStep(DebugPortSettingStep portStep,
			SecTVDebugURLSettingStep urlStep,
			DebugInspectorOpenStep inspectorStep) {
		super(portStep, urlStep, inspectorStep);
	}

	@Override
	protected void preExecuteStep(ILaunchContext ctx) throws Exception {
		
		try {
			// Kills any running instance first; an error is printed and the launch continues.
			new SecTVKillStep().executeStep(ctx);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		super.preExecuteStep(ctx);

		// ask for the Chrome path if it is unset or missing
		String chromePath = WebCommonActivator.getChromeExceutePath();
		if (StringUtil.isEmpty(chromePath) || !FileUtil.isExist(chromePath)) {
			// syncExec runs the dialog on the UI thread and waits for it to close, so the re-read
			// below sees a path the user set through the link.
			SWTUtil.syncExec(new Runnable() {
				
				
				public void run() {
					PreferenceLinkMessageDialog.openError(PlatformUI
							.getWorkbench().getActiveWorkbenchWindow()
							.getShell(),
							"Error",
							NLS.bind(
									Messages.STEP_DEBUG_INSPECTOR_OPEN_FAILED,
									WebCommonActivator.getChromeExceutePath()),
							"here", "org.ixvanix.web.preferences.ChromePreferencePage");
				}
			});
			chromePath = WebCommonActivator.getChromeExceutePath();
			// Only an empty path cancels; a non-empty path to a missing file passes this check.
			if (StringUtil.isEmpty(chromePath)) {
				notifier.getMonitor().setCanceled(true);
				handleCancelEvent(notifier, notifier.getMonitor());
			}
		}

		ZimLaunchResource resource = (ZimLaunchResource) ctx
				.getValue("resource");
		addInterestingAppForHybrid(resource);
	}
	
	private void addInterestingAppForHybrid(ZimLaunchResource resource) throws CoreException {
		//add interesting application for debugging
		if (resource != null) {
			IDevice device = resource.getDeviceinfo().getDevice();
			// The service apps and the hybrid app all share this one listener.
			IApplicationListener listener = new HybridAppDebugListener();
			
			IApplication[] serviceApps 
				= generateServiceApps(device, resource.getAppinfo() , listener);
			// Exactly one service app is required. With none (null) or several, for example two
			// referenced Tizen native projects giving length 2, nothing is registered.
			if (!ArrayUtil.isEmpty(serviceApps) && serviceApps.length == 1) {
				IProject webProject = resource.getAppinfo().getProject();
				ITizenProject tizenWebProject = ProjectUtil.getTizenProject(webProject);
				if (tizenWebProject != null) {
					IApplication hybridApp = 
						(IApplication) new WebApplication(device, webProject.getName(),
							resource.getAppinfo().getAppPackageID(),
							resource.getAppinfo().getAppID(),
							tizenWebProject.getTizenProjectType(), serviceApps);
					hybridApp.addListener(listener);
					SmartDevelopmentBridge.addInterestingApplication(hybridApp);
				}
			} 
		}
	}
	
	private IApplication[] generateServiceApps(IDevice device, TizenWebAppInfo webAppInfo, IApplicationListener listener) throws CoreException {
		ArrayList<IApplication> serviceApps = new ArrayList<IApplication>();
		IProject[] serviceProjects = ProjectUtil
			.getReferencedNativeProjects(webAppInfo.getProject());
		for (IProject serviceProject : serviceProjects) {
			ITizenProject tizenProject
				= ProjectUtil.getTizenProject(serviceProject);
			if (tizenProject != null) {
				IApplicationConfiguration appConfig = (IApplicationConfiguration)serviceProject
					.getAdapter(IApplicationConfiguration.class);

				// Each service app takes the file name of its project's binary but the web app's
				// package ID and app ID.
				IApplication serviceApp =
					(IApplication) new EclipseApplication(serviceProject, device, 
						FilenameUtil.getName(appConfig.getBinaryName()), webAppInfo.getAppPackageID(), 
						webAppInfo.getAppID(), tizenProject.getTizenProjectType());
				serviceApp.addListener(listener);
				serviceApps.add(serviceApp);
			}
		}
		// Returns null rather than an empty array; the caller handles this through
		// ArrayUtil.isEmpty.
		if (serviceApps.size() == 0) {
			return null;
		} else {
			return serviceApps.toArray(new IApplication[0]);
		}
	}

	@Override
	protected String getLaunchCommand() throws Exception {
		SecTVWRTCommandUtil secTVWRTCommandUtil = new SecTVWRTCommandUtil();
		String cmd = secTVWRTCommandUtil.getCommand(
				"DEBUG_LAUNCH_COMMAND", null, resource);
		return cmd;
	}

	@Override
	protected void postRun() {
		super.postRun();
		// Runs after the parent's postRun and stores the port and inspector path on the device
		// info of the shared launch resource.
		int remotePort = launcher.getRemotePort();
		resource.getDeviceinfo().setRemotePort(remotePort);
		String inspectorPath = launcher.getInspectorPath();
		resource.getDeviceinfo().setInspectorPath(inspectorPath);
	}

}
