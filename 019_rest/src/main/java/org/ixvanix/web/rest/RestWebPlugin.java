package org.ixvanix.web.rest;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in of the REST code generation: it holds the REST library (libraries/rest.js).
 */
public class RestWebPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "org.ixvanix.web.rest"; //$NON-NLS-1$

	private static RestWebPlugin plugin;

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

	public static RestWebPlugin getDefault() {
		return plugin;
	}

	/**
	 * Writes the error to the plug-in's log.
	 */
	public static void log(Throwable e) {
		getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
	}
}
