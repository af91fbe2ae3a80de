package org.ixvanix.web.editor.javascript;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the JavaScript editor plug-in; its preference store (node
 * {@value #PLUGIN_ID}) holds the JavaScript editor settings.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "org.ixvanix.web.editor.javascript";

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

	/**
	 * Returns the preference store of the JavaScript editor
	 */
	public static IPreferenceStore getJsEditorPreferenceStore() {
		return getDefault().getPreferenceStore();
	}
}
