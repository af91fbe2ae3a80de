package org.ixvanix.web.editor;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the web editor plug-in; its preference store (node
 * {@value #PLUGIN_ID}) holds the settings shared by the web editors.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "org.ixvanix.web.editor";

	private static Activator plugin;

	/**
	 * The console where the web file refactorings log the references they change
	 */
	private MessageConsole refactorConsole;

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
	 * Returns the preference store shared by the web editors
	 */
	public static IPreferenceStore getCommonEditorPreferenceStore() {
		return getDefault().getPreferenceStore();
	}

	/**
	 * Returns the console where the web file refactorings log their changes, made on first use
	 */
	public synchronized MessageConsole getRefactorConsole() {
		if (refactorConsole == null) {
			refactorConsole = new MessageConsole(Messages.Activator_RefactorConsoleName, null);
		}
		return refactorConsole;
	}
}
