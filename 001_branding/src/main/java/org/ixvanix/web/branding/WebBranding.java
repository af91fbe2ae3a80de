/*
 * Plugin activator that keeps its constructed instance in a static field for global access.
 */
package org.ixvanix.web.branding;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class WebBranding extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "org.ixvanix.web.branding";
	private static WebBranding plugin;

	public WebBranding() {
		super();
		plugin = this;
	}

	/**
	 * Returns null until the constructor has run.
	 */
	public static WebBranding getDefault() {
		return plugin;
	}
}
