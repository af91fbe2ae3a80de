/* Stand-in for JSDT UI (org.eclipse.wst.jsdt.ui): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.wst.jsdt.internal.ui.javaeditor.ASTProvider;
import org.osgi.framework.BundleContext;

public class JavaScriptPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "org.eclipse.wst.jsdt.ui"; //$NON-NLS-1$

	private static JavaScriptPlugin plugin;

	private final ASTProvider astProvider = new ASTProvider();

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

	public static JavaScriptPlugin getDefault() {
		return plugin;
	}

	/** The shared trees of the scripts open in JavaScript editors. */
	public ASTProvider getASTProvider() {
		return astProvider;
	}
}
