package org.ixvanix.common;

import org.eclipse.core.runtime.Plugin;
import org.ixvanix.common.core.command.ExecutionContext;
import org.ixvanix.common.core.command.Executor;
import org.ixvanix.common.util.DialogUtil;
import org.osgi.framework.BundleContext;

/**
 * The activator of the common plug-in
 * 
 */
public class CommonPlugin extends Plugin {

	public static final String PLUGIN_ID = "org.ixvanix.common";

	private static CommonPlugin plugin;

	private Executor executor;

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

	public static CommonPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the executor of the IDE; its prompter shows messages in a dialog
	 * 
	 * @return
	 */
	public synchronized Executor getExecutor() {
		if (executor == null) {
			executor = new Executor(new ExecutionContext(DialogUtil::openErrorDialog));
		}
		return executor;
	}
}
