/*
 * Eclipse UI plug-in activator: starting publishes this instance as the shared one, registers a
 * config.xml change listener through Utils and checks NACL_SDK_ROOT; stopping unregisters that
 * listener and clears the shared instance.
 */
package org.ixvanix.web.tv.sec.nacl.builder;

import java.util.logging.Logger;

import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class BuilderActivator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "org.ixvanix.web.tv.sec.nacl.builder"; //$NON-NLS-1$

	// The shared instance
	private static BuilderActivator plugin;
	/**
	 * Kept so stop can unregister the same listener; null means none is registered.
	 */
	private IResourceChangeListener configXmlChangeListener = null;

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		BuilderActivator.plugin = this;
		try {
			// The null check stops a repeated start on this instance from registering a second
			// listener.
			if (configXmlChangeListener == null) {
				configXmlChangeListener = Utils.registerChangeListenerForResource("config.xml",
					16);
			}
		} catch (Exception e) {
			// A registration failure is only logged, so startup still reaches the environment
			// check.
			Logger.getGlobal().warning("Failure in registering change listener for file config.xml");
			e.printStackTrace();
		}

		Utils.checkForEnvironmentConflict(this, "NACL_SDK_ROOT");
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		Utils.unregisterChangeListenerForResource(configXmlChangeListener);
		configXmlChangeListener = null;
		// Cleared before super.stop, so getDefault returns null from here on.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static BuilderActivator getDefault() {
		return plugin;
	}

}
