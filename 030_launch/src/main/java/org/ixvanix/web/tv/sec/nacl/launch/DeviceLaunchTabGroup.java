/*
 * Supplies the tabs of the device launch configuration dialog: the device main tab followed by the
 * standard common tab, the same for every launch mode.
 */
package org.ixvanix.web.tv.sec.nacl.launch;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class DeviceLaunchTabGroup extends AbstractLaunchConfigurationTabGroup {
	

	@Override
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		ILaunchConfigurationTab[] tabs = {
				new DeviceMainTab(),
				new CommonTab()
		};
		setTabs(tabs);
	}

}
