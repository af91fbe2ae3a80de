package org.ixvanix.web.common;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the web common plug-in; it keeps the Chrome settings.
 */
public class WebCommonActivator extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "org.ixvanix.web.common"; //$NON-NLS-1$
	/** Preference key of the Chrome executable. */
	public static final String CHROME_PATH = "chromePath"; //$NON-NLS-1$
	/** Preference key of the Chrome command-line options (space separated). */
	public static final String CHROME_OPTIONS = "chromeOptions"; //$NON-NLS-1$

	private static WebCommonActivator plugin;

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

	public static WebCommonActivator getDefault() {
		return plugin;
	}

	/**
	 * Returns the Chrome executable set in the preferences, or "" when none is set.
	 */
	public static String getChromeExceutePath() {
		return getDefault().getPreferenceStore().getString(CHROME_PATH).trim();
	}

	/**
	 * Returns the options Chrome is started with; a separate profile keeps the inspector out of
	 * the user's own browser session.
	 */
	public static String[] getChromeOptions() {
		String profile = getDefault().getStateLocation().append("chrome").toOSString();
		String options = "--no-first-run "
				+ getDefault().getPreferenceStore().getString(CHROME_OPTIONS);
		String[] extra = options.trim().split("\\s+");
		String[] result = new String[extra.length + 1];
		result[0] = "--user-data-dir=" + profile;
		System.arraycopy(extra, 0, result, 1, extra.length);
		return result;
	}
}
