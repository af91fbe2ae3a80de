/*
 * Connection-menu action that opens a DeviceCapabilityValueDlg on the workbench display's active
 * shell, but only when the connection plugin reports a current device; with no device it does
 * nothing.
 */
package org.ixvanix.web.tv.sec.launch.command;

import org.eclipse.ui.PlatformUI;
import org.ixvanix.common.connection.ConnectionPlugin;
import org.ixvanix.common.connection.ui.IConnectionMenu;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.web.tv.sec.launch.util.DeviceCapabilityValueDlg;

public class ShowDeviceCapabilityValueMenu implements IConnectionMenu{
	public void run(){
		IDevice device = ConnectionPlugin.getDefault().getCurrentDevice();
		if(device != null){
			DeviceCapabilityValueDlg deviceCapabilityValueDlg = new DeviceCapabilityValueDlg((PlatformUI.getWorkbench().getDisplay().getActiveShell()));
			deviceCapabilityValueDlg.open();
		}
	}
}
