package org.ixvanix.web.tv.sec.launch;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.Preferences;

/**
 * Holds the launcher settings for this plugin.
 */
public class Activator extends AbstractUIPlugin {
	// The plugin ID
	public final static String PLUGIN_ID = "org.ixvanix.web.tv.sec.launcher"; 

	// The shared instance
	private static Activator plugin;
	
	private static String WEBAPP_LAUNCH_CMD = "wascmd";
	public final static String WEBAPP_LAUNCH_CMD_KEY = "WEBAPP_LAUNCH_CMD";
	
	public static boolean PID_MODE = false;
	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		
		loadPluginSettings();
		// Published only after the settings are loaded, so getDefault() returns null until the
		// launch command has been read.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}
	
	public static String getWebAppLaunchCommand(){
		return WEBAPP_LAUNCH_CMD;
	}
	
	/**
	 * Changes the in-memory value for every caller; nothing here writes it back to the preference
	 * store.
	 */
	public static void setWebAppLaunchCommand(String cmd){
		WEBAPP_LAUNCH_CMD = cmd;
	}
	
	private void loadPluginSettings() {
		Preferences prefs = new InstanceScope()
				.getNode(PLUGIN_ID);
		
		// Read from the instance-scope preferences under PLUGIN_ID; the built-in value stays when
		// nothing is stored.
		WEBAPP_LAUNCH_CMD = prefs.get(WEBAPP_LAUNCH_CMD_KEY, WEBAPP_LAUNCH_CMD);
	}
}
