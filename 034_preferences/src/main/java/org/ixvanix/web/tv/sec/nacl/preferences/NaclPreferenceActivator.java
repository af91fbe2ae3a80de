package org.ixvanix.web.tv.sec.nacl.preferences;

import java.io.File;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.ixvanix.web.tv.sec.nacl.preferences.toolchainmgr.NaClToolchainsManager;
import org.osgi.framework.BundleContext;

/**
 * The activator of the NaCl preferences plug-in: its preference store holds "nacl.sdk_root", and
 * it keeps the shared per-project settings and the one toolchain manager.
 */
public class NaclPreferenceActivator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "org.ixvanix.web.tv.sec.nacl.preferences"; //$NON-NLS-1$

	private static final String PEPPER_DIR_PREFIX = "pepper_"; //$NON-NLS-1$

	private static NaclPreferenceActivator plugin;

	private final INaclPreferences naclPreferences = new NaclPreferences();

	private final NaClToolchainsManager naclToolchainsManager = new NaClToolchainsManager();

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

	public static NaclPreferenceActivator getDefault() {
		return plugin;
	}

	public INaclPreferences getNaclPreferences() {
		return naclPreferences;
	}

	public NaClToolchainsManager getNaClToolchainsManager() {
		return naclToolchainsManager;
	}

	/**
	 * The "pepper_*" directories directly under the root; none for an empty or missing root.
	 */
	public static File[] listPepperDirectories(String root) {
		if (root == null || root.isEmpty()) {
			return new File[0];
		}
		File[] dirs = new File(root).listFiles(file -> file.isDirectory() && file.getName().startsWith(PEPPER_DIR_PREFIX));
		return dirs == null ? new File[0] : dirs;
	}
}
