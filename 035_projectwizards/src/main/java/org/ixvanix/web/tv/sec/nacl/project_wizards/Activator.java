package org.ixvanix.web.tv.sec.nacl.project_wizards;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the PNaCl project wizard plug-in; its bundle holds the project templates and
 * examples.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "org.ixvanix.web.tv.sec.nacl.project_wizards"; //$NON-NLS-1$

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
