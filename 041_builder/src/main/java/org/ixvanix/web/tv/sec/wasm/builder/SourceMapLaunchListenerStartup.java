package org.ixvanix.web.tv.sec.wasm.builder;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.ui.IStartup;

/**
 * Registers the source map launch listener when the workbench starts.
 */
public class SourceMapLaunchListenerStartup implements IStartup {

    @Override
    public void earlyStartup() {
        DebugPlugin.getDefault().getLaunchManager().addLaunchListener(new SourceMapLaunchListener());
    }
}
