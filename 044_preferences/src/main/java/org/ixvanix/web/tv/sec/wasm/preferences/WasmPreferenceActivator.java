package org.ixvanix.web.tv.sec.wasm.preferences;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The preferences plug-in: its preference store holds the workspace-wide Emscripten paths.
 */
public class WasmPreferenceActivator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "org.ixvanix.web.tv.sec.wasm.preferences"; //$NON-NLS-1$

	// The shared instance
	private static WasmPreferenceActivator plugin;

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

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static WasmPreferenceActivator getDefault() {
		return plugin;
	}
}
