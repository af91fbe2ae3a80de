/*
 * Plug-in lifecycle holder. start keeps the running instance for getDefault and registers
 * FastDeployListener, the class whose per-project deltas WebRdsDeployer later takes. stop clears
 * the instance before the platform stops the bundle, so getDefault returns null outside that span.
 */
package org.ixvanix.web.zimlaunch;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.ixvanix.common.launch.FastDeployListener;
import org.osgi.framework.BundleContext;

/**
 * The activator of the web launcher plug-in.
 */
public class Activator extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "org.ixvanix.web.zimlaunch"; //$NON-NLS-1$

	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		FastDeployListener.register();
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	public static String getUniqueIdentifier() {
		return PLUGIN_ID;
	}
}
