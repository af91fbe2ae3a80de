/*
 * Stand-in for the CDT core plug-in class (org.eclipse.cdt.core.CCorePlugin). It replaces the cut-down
 * class of the served CDT core jar that this bundle embeds: it keeps that class's static logging members
 * (the jar's parser calls them) and adds the members the NaCl and WASM plug-ins call:
 * getDefault(), getIndexManager() and getBuildEnvironmentManager().
 */
package org.eclipse.cdt.core;

import org.eclipse.cdt.core.envvar.IEnvironmentVariableManager;
import org.eclipse.cdt.core.index.IIndexManager;
import org.eclipse.cdt.internal.core.standin.EnvironmentVariableManager;
import org.eclipse.cdt.internal.core.standin.IndexManager;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.Version;

public class CCorePlugin extends Plugin {

	public static final String PLUGIN_ID = "org.eclipse.cdt.core"; //$NON-NLS-1$

	private static CCorePlugin plugin;

	private final EnvironmentVariableManager environmentManager = new EnvironmentVariableManager();

	private final IndexManager indexManager = new IndexManager();

	public CCorePlugin() {
		plugin = this;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public static CCorePlugin getDefault() {
		return plugin;
	}

	public static IIndexManager getIndexManager() {
		return getDefault().indexManager;
	}

	public IEnvironmentVariableManager getBuildEnvironmentManager() {
		return environmentManager;
	}

	public static Version getCDTFeatureVersion() {
		Bundle bundle = FrameworkUtil.getBundle(CCorePlugin.class);
		return bundle != null ? bundle.getVersion() : Version.emptyVersion;
	}

	public static IStatus createStatus(String msg) {
		return createStatus(msg, null);
	}

	public static IStatus createStatus(String msg, Throwable e) {
		return new Status(IStatus.ERROR, PLUGIN_ID, msg, e);
	}

	public static void log(String e) {
		log(IStatus.ERROR, e);
	}

	public static void log(int severity, String msg) {
		log(new Status(severity, PLUGIN_ID, msg));
	}

	public static void logStackTrace(int severity, String msg) {
		log(new Status(severity, PLUGIN_ID, msg, new Exception()));
	}

	public static void log(String message, Throwable e) {
		log(createStatus(message, e));
	}

	public static void log(Throwable e) {
		log(createStatus(String.valueOf(e.getMessage()), e));
	}

	public static void log(IStatus status) {
		Bundle bundle = FrameworkUtil.getBundle(CCorePlugin.class);
		if (bundle != null && Platform.isRunning()) {
			Platform.getLog(bundle).log(status);
		} else {
			// outside OSGi (the standalone generator) the log is the error stream
			System.err.println(status);
			if (status.getException() != null) {
				status.getException().printStackTrace();
			}
		}
	}
}
