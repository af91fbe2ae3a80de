package org.ixvanix.web.project;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the web project plug-in ({@value #PLUGIN_ID}); its state area holds the
 * JavaScript library files of the include-path containers.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "org.ixvanix.web.project";

	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}
}
