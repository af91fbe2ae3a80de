/*
 * Forwards a free loopback port on this machine to the app's debug port on the device. The chosen
 * local port is stored in the device info, so later steps can reach the app through it.
 */
package org.ixvanix.web.zimlaunch.step;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.ixvanix.common.launch.context.ILaunchContext;
import org.ixvanix.web.zimlaunch.resource.TizenDeviceInfo;

/**
 * Forwards a free local port to the debug port the launched app opened on the device.
 */
public class DebugPortSettingStep extends ContextStep {
	public final static String name = Messages.STEP_DEBUG_PORT_SETTING;

	@Override
	public void executeStep(ILaunchContext ctx) throws Exception {
		preExecuteStep(ctx);
		TizenDeviceInfo deviceInfo = resource.getDeviceinfo();
		int localPort;
		// Port 0 makes the system choose a free port; try-with-resources closes the probe before
		// the forward is made, which releases the port for the forward.
		try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			localPort = probe.getLocalPort();
		}
		// The remote port is whatever the device info holds; this step does not read it from
		// launcher output.
		launcher.createForward(resource.getAppinfo().getAppID(), localPort, deviceInfo.getRemotePort());
		// Stored after the forward succeeds, so a failed forward leaves the old local port in
		// place.
		deviceInfo.setLocalPort(localPort);
		notifier.notifyContents(name + ": " + localPort + " -> " + deviceInfo.getRemotePort(), getWorkCount(100));
	}

	@Override
	public String getStepName() {
		return name;
	}
}
