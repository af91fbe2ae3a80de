package org.ixvanix.web.tv.sec.simulator.standalone;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle; its preference store holds the simulator
 * path (key simulator_path).
 */
public class SimulatorPlugin extends AbstractUIPlugin {

    // The plug-in ID
    public static final String PLUGIN_ID = "org.ixvanix.web.tv.sec.simulator.standalone"; //$NON-NLS-1$

    // The shared instance
    private static SimulatorPlugin plugin;

    @Override
    public void start(final BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    @Override
    public void stop(final BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance
     * @return the shared instance
     */
    public static SimulatorPlugin getDefault() {
        return plugin;
    }
}
