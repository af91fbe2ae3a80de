/*
 * Device debug delegate that passes the device launch delegate to the NaCl mixin. It switches the
 * configured emulator into debug mode for the duration of the launch.
 */
package org.ixvanix.web.tv.sec.nacl.debug;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.ixvanix.web.tv.sec.nacl.adapter.launch.Emulator;
import org.ixvanix.web.tv.sec.nacl.launch.DeviceLaunchDelegate;

public class DeviceDebugLaunchDelegate extends NaclLaunchDelegateMixin {
	public DeviceDebugLaunchDelegate() {
		super(new DeviceLaunchDelegate());
	}
	
	@Override
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		try {
			final Emulator emu = new Emulator(configuration.getAttribute("org.ixvanix.web.tv.sec.nacl.launch.EMULATOR_INSTANCE", ""));
			emu.setDebugMode(true);
			// The finally block switches debug mode off again even when the launch throws.
			try {
				super.launch(configuration, mode, launch, monitor);
			} finally {
				emu.setDebugMode(false);
			}
		} catch (Exception ex) {
			throw new CoreException(new Status(IStatus.ERROR, "org.ixvanix.web.tv.sec.nacl.launch",
					org.ixvanix.web.tv.sec.nacl.launch.Messages.Common_launchError, ex));
		} 
	}
}
