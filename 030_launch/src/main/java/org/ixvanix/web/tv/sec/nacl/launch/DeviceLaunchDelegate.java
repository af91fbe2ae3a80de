/*
 * Runs a device launch: before launching, buildForLaunch can build the NaCl project and export it
 * as a widget file, and launch then installs that widget on the configured emulator and starts it.
 * In debug mode launch also forwards a local port to the same port on the emulator, and a
 * PortForwardingListener removes that forward when a process of the launch terminates. Attribute
 * keys come from Constants, and the widget path written by buildForLaunch is the one launch
 * installs.
 */
package org.ixvanix.web.tv.sec.nacl.launch;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;
import org.ixvanix.web.tv.sec.nacl.adapter.launch.Emulator;
import org.ixvanix.web.tv.sec.nacl.builder.export.WidgetExporter;
import org.xml.sax.SAXException;

public class DeviceLaunchDelegate extends LaunchConfigurationDelegate {
	
	/**
	 * Used when the configuration has no "org.eclipse.cdt.dsf.gdb.PORT" attribute.
	 */
	public static final int DEFAULT_NACL_GDB_PORT = 4014;
	
	/**
	 * Keeps a port forward alive until a process of its launch terminates, then removes the
	 * forward and unregisters itself.
	 */
	private static class PortForwardingListener implements IDebugEventSetListener {

		private ILaunch launch;
		private Emulator emu;
		private File widget;
		private int localPort;
		private int remotePort;
		
		public PortForwardingListener(ILaunch launch, Emulator emu, File widget, int localPort, int remotePort)
				throws IOException, SAXException, Exception {
			DebugPlugin.getDefault().addDebugEventListener(this);
			this.launch = launch;
			this.emu = emu;
			this.widget = widget;
			this.localPort = localPort;
			this.remotePort = remotePort;
			this.emu.createForward(widget, localPort, remotePort);
		}

		@Override
		public void handleDebugEvents(DebugEvent[] events) {
			for (DebugEvent event : events) {
				if (event.getKind() == DebugEvent.TERMINATE) {
					// A terminate event whose source is not a process ends handling of the whole
					// batch, including any later events in it.
					if (!(event.getSource() instanceof IProcess)) {
						return;
					}
					// Processes of other launches leave the forward in place.
					if (((IProcess) event.getSource()).getLaunch() != launch) {
						continue;
					}
					
					try {
						emu.removeForward(widget, localPort, remotePort);
					} catch(Exception ex) {
						ex.printStackTrace();
					}

					// Unregisters after the first termination of a process of its launch, so the
					// forward is removed only once.
					DebugPlugin.getDefault().removeDebugEventListener(this);
					return;
				}
			}
		}
		
	}

	/**
	 * Holds the listener of the latest debug launch; the listener removes itself from DebugPlugin,
	 * so nothing here unregisters it.
	 */
	private IDebugEventSetListener portForwadingListener;

	@Override
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		try {
			Emulator emu = new Emulator(configuration.getAttribute(Constants.EMULATOR_INSTANCE, ""));
			File widget = new File(configuration.getAttribute(Constants.WIDGET_PATH, ""));
			// The widget is installed first, then in debug mode the forward is created, and only
			// then is the widget started, so the port forward is in place when the application
			// runs.
			emu.install(widget);

			boolean isDebug = mode.equals(ILaunchManager.DEBUG_MODE);
			if (isDebug) {
				// The GDB port attribute is stored as a string; a non-numeric value throws
				// NumberFormatException, which the catch below wraps in a CoreException like any
				// other failure. The same number is used on both ends of the forward.
				int port = Integer.parseInt(configuration.getAttribute("org.eclipse.cdt.dsf.gdb.PORT", Integer.toString(DEFAULT_NACL_GDB_PORT)));
				portForwadingListener = new PortForwardingListener(launch, emu, widget, port, port);
			}

			emu.launch(widget);
		} catch (Exception ex) {
			throw new CoreException(new Status(IStatus.ERROR, "org.ixvanix.web.tv.sec.nacl.launch",
					Messages.Common_launchError, ex));
		}
	}

	@Override
	protected IProject[] getBuildOrder(ILaunchConfiguration configuration, String mode) throws CoreException {
		IProject[] projects = { getProjectFromConfig(configuration) };
		return projects;
	}

	private IProject getProjectFromConfig(ILaunchConfiguration configuration) throws CoreException {
		String projName = configuration.getAttribute(Constants.NACL_PROJECT_NAME, "");
		if (projName.isEmpty()) {
			return null;
		}
		return ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
	}

	/**
	 * When widget generation is on, the superclass builds the projects from getBuildOrder and the
	 * result is exported to the configured widget path, passing whether the launch is in debug
	 * mode. Returning false keeps the launch framework from building again afterwards.
	 */
	@Override
	public boolean buildForLaunch(ILaunchConfiguration configuration, String mode, IProgressMonitor monitor)
			throws CoreException {
		boolean doBuild = configuration.getAttribute(Constants.GENERATE_WIDGET, false);
		if (doBuild) {
			super.buildForLaunch(configuration, mode, monitor);
			IProject project = getProjectFromConfig(configuration);
			String widgetPath = configuration.getAttribute(Constants.WIDGET_PATH, "");
			if (widgetPath.isEmpty()) {
				throw new CoreException(new Status(IStatus.ERROR, "org.ixvanix.web.tv.sec.nacl.launch",
						Messages.DeviceLaunchDelegate_widgetPathNotSet));
			}
			WidgetExporter.export(project, widgetPath, mode.equals(ILaunchManager.DEBUG_MODE));
		}
		return false;
	}
}
