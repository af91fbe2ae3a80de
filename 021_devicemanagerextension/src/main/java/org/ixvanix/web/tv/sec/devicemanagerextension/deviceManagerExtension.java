/*
 * Adds a TV device context-menu entry, "Installed Web App List"; running it with a device opens
 * the installed-app window, and a null device does nothing.
 */
package org.ixvanix.web.tv.sec.devicemanagerextension;

import org.ixvanix.device.manager.extension.DeviceProfileType;
import org.ixvanix.device.manager.extension.IDeviceContextMenu;
import org.ixvanix.sdblib.IDevice;

public class deviceManagerExtension implements IDeviceContextMenu {

	@Override
	public String getLabel() {
		return "Installed Web App List";
	}

	@Override
	public DeviceProfileType getDeviceProfileType() {
		return DeviceProfileType.TV;
	}

	@Override
	public void run(IDevice device) {
		if(device != null) {
			InstalledWebAppsListDlg.listWebAppList(device);
		}
	}

}
