/*
 * Eclipse workbench startup hook whose earlyStartup callback does no work.
 */
package org.ixvanix.web.branding;

import org.eclipse.ui.IStartup;

public class InitPreferences implements IStartup {

	@Override
	public void earlyStartup() {
	}
}
