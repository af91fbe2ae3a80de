package org.ixvanix.web.tv.sec;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.ixvanix.web.tv.sec.usage.RemoteLogger;

/**
 * The activator class controls the plug-in life cycle
 */
public class TvPlugin extends AbstractUIPlugin {

    // The plug-in ID
    public static final String PLUGIN_ID = "org.ixvanix.web.tv.sec"; //$NON-NLS-1$
    /**
     * Both site addresses are parsed with new URL in the command handlers, so a malformed value
     * only shows up there as a logged error.
     */
    public static final String DEVELOPER_WEB_SITE_URL = "http://developer.acme.example/tv"; //$NON-NLS-1$
    public static final String DEVELOPER_GUIDE_WEB_SITE_URL = "http://developer.acme.example/tv/develop"; //$NON-NLS-1$

    // The shared instance
    private static TvPlugin plugin;

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
     */
    @Override
    public void start(final BundleContext context) throws Exception {
        super.start(context);
        // Set before the rest of start runs, so getDefault already returns this instance while
        // auto-build is changed and the start event is sent.
        plugin = this;
        // Turns auto-build off for the whole workspace on every plug-in start, not only for this
        // plug-in's projects.
        enableAutoBuild(false);
        RemoteLogger.sendStart();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext
     * )
     */
    @Override
    public void stop(final BundleContext context) throws Exception {
        // Sent before the shared instance is cleared; after stop, getDefault returns null.
        RemoteLogger.sendStop();
        plugin = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance
     * @return the shared instance
     */
    public static TvPlugin getDefault() {
        return plugin;
    }

    /**
     * Modified auto build and return original setting.
     * @param enable : auto build enable/disable
     * @return original setting
     * @throws CoreException
     */
    public static boolean enableAutoBuild(boolean enable) throws CoreException {
        // Returns the previous value so a caller can restore it. For example, with auto-build on,
        // enableAutoBuild(false) switches it off and returns true. setDescription is called only
        // when the value actually changes.
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IWorkspaceDescription desc = workspace.getDescription();
        boolean isAutoBuilding = desc.isAutoBuilding();
        if (isAutoBuilding != enable) {
            desc.setAutoBuilding(enable);
            workspace.setDescription(desc);
        }
        return isAutoBuilding;
    }
}
