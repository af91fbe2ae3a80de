package org.ixvanix.web.tv.sec;

import org.eclipse.ui.IStartup;

/**
 * Loaded by the workbench at start-up, which starts this plug-in (TvPlugin.start).
 */
public class TvStartup implements IStartup {

    @Override
    public void earlyStartup() {
    }
}
