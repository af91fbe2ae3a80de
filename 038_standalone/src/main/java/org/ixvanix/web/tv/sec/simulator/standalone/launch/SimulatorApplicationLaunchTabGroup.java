/*
 * Supplies the tabs of the simulator launch dialog: the simulator main tab first, then the
 * platform's common tab.
 */
package org.ixvanix.web.tv.sec.simulator.standalone.launch;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class SimulatorApplicationLaunchTabGroup extends AbstractLaunchConfigurationTabGroup {

		/**
		 * The mode is ignored, so every launch mode shows the same two tabs.
		 */
		public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
			SimulatorMainTab sTab = new SimulatorMainTab();
			CommonTab cTab = new CommonTab();
			ILaunchConfigurationTab[] tabList = {sTab, cTab};
			setTabs(tabList);
		}

}
