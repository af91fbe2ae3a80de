/*
 * Reads and writes the Emscripten config file path and cache directory path at two levels: per
 * project, in a project-scope Eclipse preferences node, and workspace-wide, in the plugin's
 * preference store. The project-level getters and setters all route through getProjectPreferences,
 * which rejects a null project. The project-level setters write and flush at once. Failures
 * surface as a CoreException subtype carrying an ERROR status.
 */
package org.ixvanix.web.tv.sec.wasm.preferences;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.jface.preference.IPreferenceStore;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public abstract class WasmPreferences {

	/**
	 * The project-scope node that groups both project keys; this string is the same as the package
	 * name.
	 */
	private static final String PREFERENCES_NODE_NAME = "org.ixvanix.web.tv.sec.wasm.preferences"; //$NON-NLS-1$
	private static final String PREFERENCES_NODE_EM_CONFIG = "emscripten_config_file"; //$NON-NLS-1$
	private static final String PREFERENCES_NODE_EM_CACHE = "emscripten_cache_dir"; //$NON-NLS-1$

	public static final String HOME_DIR = System.getProperty("user.home"); //$NON-NLS-1$

	/**
	 * Built from the user.home system property, so a home of /home/u gives /home/u/.emscripten on
	 * Unix.
	 */
	public static final String EM_CONFIG_DEFAULT_PATH = WasmPreferences.HOME_DIR + File.separator + ".emscripten"; //$NON-NLS-1$
	public static final String EM_CACHE_DEFAULT_PATH = WasmPreferences.HOME_DIR + File.separator + ".emscripten_cache"; //$NON-NLS-1$

	/**
	 * Checked exception whose status has ERROR severity and uses this class's package name as its
	 * plugin id, so callers can log or show it like any CoreException.
	 */
	public static class PreferencesOperationException extends CoreException {

		private static final long serialVersionUID = -4001073672010456834L;

		public PreferencesOperationException(String msg) {
			super(new Status(IStatus.ERROR, WasmPreferences.class.getPackage().getName(), msg));
		}

		public PreferencesOperationException(String msg, Throwable t) {
			super(new Status(IStatus.ERROR, WasmPreferences.class.getPackage().getName(), msg, t));
		}
	}

	private static String getPreference(IProject project, String preferenceNodeName, String defaultValue) throws PreferencesOperationException {
		Preferences preferences = getProjectPreferences(project);
		// Returns defaultValue when the key has never been stored in this project's node.
		return preferences.get(preferenceNodeName, defaultValue);
	}

	public static String getEmscriptenCachePath(IProject project) throws PreferencesOperationException {
		// An unset project value yields the empty string, not EM_CACHE_DEFAULT_PATH.
		return getPreference(project, PREFERENCES_NODE_EM_CACHE, ""); //$NON-NLS-1$
	}
	
	public static String getEmscriptenConfigPath(IProject project) throws PreferencesOperationException {
		return getPreference(project, PREFERENCES_NODE_EM_CONFIG, ""); //$NON-NLS-1$
	}
	
	private static void storePreference(IProject project, String preferenceNodeName, String path, IProgressMonitor monitor) throws PreferencesOperationException {
		// The monitor is converted to 100 units, and all of them are consumed by the single split
		// in the finally block.
		SubMonitor progress = SubMonitor.convert(monitor, 100);
		Preferences preferences = getProjectPreferences(project);
		preferences.put(preferenceNodeName, path);
		try {
			// Without flush, the put stays in memory only and is not written to the project's
			// settings.
			preferences.flush();
		} catch (BackingStoreException e) {
			throw new PreferencesOperationException("Failed to store the toolchain binaries path preference for the project: " + project.getName(), e); //$NON-NLS-1$
		} finally {
			// Runs after both success and failure, so progress is reported either way; split also
			// checks the monitor for cancellation.
			progress.split(100);
		}
	}

	public static void storeEmscriptenConfigPath(IProject project, String path, IProgressMonitor monitor) throws PreferencesOperationException {
		storePreference(project, PREFERENCES_NODE_EM_CONFIG, path, monitor);
	}

	public static void storeEmscriptenCachePath(IProject project, String path, IProgressMonitor monitor) throws PreferencesOperationException {
		storePreference(project, PREFERENCES_NODE_EM_CACHE, path, monitor);
	}

	private static Preferences getProjectPreferences(IProject project) throws PreferencesOperationException {
		// Fails early with a status error instead of passing null into ProjectScope.
		if (project == null) {
			throw new PreferencesOperationException("Null project passed"); //$NON-NLS-1$
		}
		IScopeContext projectScope = new ProjectScope(project);
		IEclipsePreferences projectPreferencesNode = projectScope.getNode(PREFERENCES_NODE_NAME);
		if (projectPreferencesNode == null) {
			throw new PreferencesOperationException("Failed to get the preferences node: " + PREFERENCES_NODE_NAME + " for the project: " + project.getName()); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
		}
		return projectPreferencesNode;
	}
	
	
	/**
	 * Workspace-wide values use their own keys, "emscripten.config" and "emscripten.cache",
	 * separate from the project node. getString returns the empty string for a key with no value
	 * and no default.
	 */
	public static String getEmscriptenConfigPath() {
		IPreferenceStore ps = WasmPreferenceActivator.getDefault().getPreferenceStore();
		return ps.getString("emscripten.config"); //$NON-NLS-1$
	}
	
	public static String getEmscriptenCachePath() {
		IPreferenceStore ps = WasmPreferenceActivator.getDefault().getPreferenceStore();
		return ps.getString("emscripten.cache"); //$NON-NLS-1$
	}
	
	public static void storeEmscriptenConfigPath(String path) {
		IPreferenceStore ps = WasmPreferenceActivator.getDefault().getPreferenceStore();
		ps.setValue("emscripten.config", path); //$NON-NLS-1$
	}

	public static void storeEmscriptenCachePath(String path) {
		IPreferenceStore ps = WasmPreferenceActivator.getDefault().getPreferenceStore();
		ps.setValue("emscripten.cache", path); //$NON-NLS-1$
	}
}
