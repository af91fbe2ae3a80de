/*
 * Builds the launch dialog's tabs for every mode: TizenWebMainTab for the project and update mode,
 * then CommonTab for the shared launch settings.
 */
package org.ixvanix.web.zimlaunch.launch;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

/**
 * The tabs of a web launch configuration.
 */
public class TizenWebLaunchTabGroup extends AbstractLaunchConfigurationTabGroup {
	@Override
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		setTabs(new ILaunchConfigurationTab[] { new TizenWebMainTab(), new CommonTab() });
	}
}
