/*
 * Supplies the tabs for editing a Chrome launch configuration: ChromeMainTab followed by Eclipse's
 * standard CommonTab, in that order.
 */
package org.ixvanix.web.tv.sec.nacl.launch;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class ChromeLaunchTabGroup extends AbstractLaunchConfigurationTabGroup {

	@Override
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
	        ILaunchConfigurationTab [] tabs = new ILaunchConfigurationTab[]
	        		{
	        			new ChromeMainTab(),
	        			new CommonTab()
	        		};
	        setTabs(tabs);
	}
}
