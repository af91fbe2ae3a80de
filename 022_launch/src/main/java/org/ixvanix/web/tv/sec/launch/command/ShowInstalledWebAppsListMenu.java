/*
 * Connection menu action that opens the installed web apps dialog over the workbench's active
 * shell, but only when the connection plugin reports a current device; otherwise it does nothing.
 */
package org.ixvanix.web.tv.sec.launch.command;

import org.eclipse.ui.PlatformUI;
import org.ixvanix.common.connection.ConnectionPlugin;
import org.ixvanix.common.connection.ui.IConnectionMenu;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.web.tv.sec.launch.util.InstalledWebAppsListDlg;

public class ShowInstalledWebAppsListMenu implements IConnectionMenu {

	@Override
	public void run() {
		IDevice currentDevice = ConnectionPlugin.getDefault().getCurrentDevice();
		if(currentDevice != null){
			InstalledWebAppsListDlg listDlg = new InstalledWebAppsListDlg(
					PlatformUI.getWorkbench().getDisplay().getActiveShell());
			listDlg.open();
		}
	}

}
