/*
 * Builds the four-tab dialog for Chrome debug launch configurations. The tabs come in a fixed
 * order: the Chrome debug main tab, the NaCl debug launch tab, source lookup, then the common tab.
 */
package org.ixvanix.web.tv.sec.nacl.debug;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.sourcelookup.SourceLookupTab;

public class ChromeDebugConfigurationTabGroup extends AbstractLaunchConfigurationTabGroup {

	@Override
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
        ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[4];
        tabs[0] = new ChromeDebugMainTab();
        tabs[1] = new NaclDebugLaunchTab();
        tabs[2] = new SourceLookupTab();
        tabs[3] = new CommonTab();
        setTabs(tabs);
	}
}
