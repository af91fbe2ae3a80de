/*
 * Implements the per-project NaCl settings on top of Eclipse project-scoped preferences, all kept
 * under one node per project. Getters read from the node returned by getProjectPreferences, while
 * setters write keys and then flush so values persist to the project's settings. Pepper versions
 * are found by listing folders under the workbench-level "nacl.sdk_root" preference, keyed by
 * folder name. Privilege lists are stored as comma-joined strings and split again on read.
 */
package org.ixvanix.web.tv.sec.nacl.preferences;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.ixvanix.web.tv.sec.nacl.common.SystemInfo;

class NaclPreferences implements INaclPreferences {

	// Preference store name
	private static final String NACL_PREFERENCES_NODE = "org.ixvanix.web.tv.sec.nacl"; //$NON-NLS-1$
	/**
	 * Privilege names must not contain a comma, or joining and splitting on it would change the
	 * list.
	 */
	private static final String PRIVILEGES_DELIMITER = ","; //$NON-NLS-1$

	/* (non-Javadoc)
	 * @see org.ixvanix.web.tv.sec.nacl.preferences.INaclPreferences#getNaClToolchain(org.eclipse.core.resources.IProject)
	 */
	@Override
	public String getNaClToolchain(IProject project) {
		Preferences prefs = getProjectPreferences(project);
		return prefs.get(PROJECT_PEPPER_VERSION, ""); //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.ixvanix.web.tv.sec.nacl.preferences.INaclPreferences#getNaClToolchains()
	 */
	@Override
	public String[] getNaClToolchains() {
		// Goes through the activator's registered INaclPreferences rather than calling this
		// instance's getPepperVersions directly.
		INaclPreferences naclPreferences = NaclPreferenceActivator.getDefault().getNaclPreferences();
		Map<String, Path> pepperVersions = naclPreferences.getPepperVersions();

		if (pepperVersions == null || pepperVersions.isEmpty()) {
		    return new String[]{};
		}

		// Names come out in the map's key order; with getPepperVersions here that is a HashMap, so
		// the array is not sorted.
		return pepperVersions.keySet().toArray(new String[]{});
	}
	
	/* (non-Javadoc)
	 * @see org.ixvanix.web.tv.sec.nacl.preferences.INaclPreferences#getPepperVersions()
	 */
	@Override
	public Map<String, Path> getPepperVersions() {
        // Reads the workbench-wide root, not a project setting; its default is seeded from
        // NACL_SDK_ROOT by NaclPreferenceInitializer.
        String naclRootPath = NaclPreferenceActivator.getDefault().getPreferenceStore().getString("nacl.sdk_root");
        Map<String, Path> versions = new HashMap<>();
        // Each folder is keyed by its bare name, e.g. root /opt/nacl with folder pepper_49 maps
        // "pepper_49" to /opt/nacl/pepper_49; a repeated name keeps the last path put.
        for (File dir : NaclPreferenceActivator.listPepperDirectories(naclRootPath)) {
            versions.put(dir.getName(), dir.toPath());
        }
        return versions;
	}
	
	/* (non-Javadoc)
	 * @see org.ixvanix.web.tv.sec.nacl.preferences.INaclPreferences#getPrivilegesList(org.eclipse.core.resources.IProject, java.util.List, java.util.List)
	 */
	@Override
	public boolean getPrivilegesList(IProject project, List<String> selectedPrivileges, List<String> removedPrivileges) {
		Preferences		preferences;
		String			privileges;

		preferences = getProjectPreferences(project);
		// The node is null only when the project is null, and the method then returns false
		// without touching the lists.
		if (preferences != null) {

			privileges = preferences.get(PROJECT_ADD_PRIVILEGES, "");
			// StringUtils.split drops empty tokens, so a stored "" adds nothing and "a,,b" gives a
			// and b; tokens are appended to whatever the caller's lists already hold.
			selectedPrivileges.addAll(Arrays.asList(StringUtils.split(privileges, PRIVILEGES_DELIMITER)));

			privileges = preferences.get(PROJECT_REMOVE_PRIVILEGES, "");
			removedPrivileges.addAll(Arrays.asList(StringUtils.split(privileges, PRIVILEGES_DELIMITER)));

			return true;
		}
		return false;
	}

	@Override
	public Preferences getProjectPreferences(IProject project) {
		// Only this method and the privilege methods tolerate a null project; the toolchain
		// getters and setNaClToolchain use the node directly and so require a non-null project.
		if (project == null) {
			return null;
		}
		IScopeContext projectScope = new ProjectScope(project);
		return projectScope.getNode(NACL_PREFERENCES_NODE);
	}
	
	@Override
	public Preferences getProjectPreferences(String project) {
        // Resolves the name to a workspace project handle, then uses the same project-scope
        // lookup.
        IProject  projectResource = ResourcesPlugin.getWorkspace().getRoot().getProject(project);
        return getProjectPreferences(projectResource);
	}
	
	@Override
    public Path getToolchainBinPath(Path pepperVersion, String variant) {
	    // Same layout as the static PNaCl helper but with the variant as a parameter, giving
	    // <pepper>/toolchain/<os>_<variant>/bin.
	    StringBuilder variantBuilder = new StringBuilder();
        variantBuilder.append(SystemInfo.getOsName());
        variantBuilder.append("_" + variant + "/bin"); //$NON-NLS-1$ //$NON-NLS-2$
        return Paths.get(pepperVersion.toString(), "toolchain", variantBuilder.toString());
    }
	
	/* (non-Javadoc)
	 * @see org.ixvanix.web.tv.sec.nacl.preferences.INaclPreferences#isCustomNaClToolchainSet(org.eclipse.core.resources.IProject)
	 */
	@Override
	public boolean isCustomNaClToolchainSet(IProject project) {
		Preferences prefs = getProjectPreferences(project);
		return prefs.getBoolean(PROJECT_CUSTOM_PEPPER, false);
	}

	/* (non-Javadoc)
	 * @see org.ixvanix.web.tv.sec.nacl.preferences.INaclPreferences#isNaClToolchainPathSet(org.eclipse.core.resources.IProject)
	 */
	@Override
	public boolean isNaClToolchainPathSet(IProject project) {
		Preferences prefs = getProjectPreferences(project); 
		String toolchainPath = prefs.get(PROJECT_PEPPER_VERSION, ""); //$NON-NLS-1$
		// Any non-empty stored version counts as set; it is not checked against the installed
		// pepper folders.
		if(toolchainPath == null || toolchainPath.equals("")) {
			return false;
		} else {
			return true;
		}
	}
	
	/* (non-Javadoc)
	 * @see org.ixvanix.web.tv.sec.nacl.preferences.INaclPreferences#isValidPNaClToolchainFolder(java.lang.String)
	 */
	@Override
	public boolean isValidPNaClToolchainFolder(String stringPath) {
		Path path;
		try {
			// Strings the file system cannot represent throw InvalidPathException and are reported
			// as invalid.
			path = Paths.get(stringPath);
		} catch (InvalidPathException e) {
			Logger.getGlobal().severe("failed to convert " + stringPath +
					" to path");
			return false;
		}
		Path lastPathComponent = path.getFileName();
		// getFileName is null for a bare root such as "/", which has no last component to test.
		if (lastPathComponent == null) {
			Logger.getGlobal().severe("cannot convert path: " + stringPath + " to a file");
			return false;
		}
		// Only the last component's name is checked, case-insensitively, so "/x/Pepper_49" passes
		// even if the folder does not exist.
		if (!lastPathComponent.toString().toLowerCase().startsWith("pepper_")) {
			return false;
		}

		return true;
	}

	/* (non-Javadoc)
	 * @see org.ixvanix.web.tv.sec.nacl.preferences.INaclPreferences#setNaClToolchain(org.eclipse.core.resources.IProject, java.lang.String, boolean)
	 */
	@Override
	public void setNaClToolchain(IProject project, String pepperVersion, boolean isCustomToolchainSet) {
		Preferences prefs = getProjectPreferences(project);
		// put changes the node in memory; flush below persists it, and a flush failure is only
		// logged, so the caller is not told.
		prefs.put(PROJECT_PEPPER_VERSION, pepperVersion);
        prefs.putBoolean(PROJECT_CUSTOM_PEPPER, isCustomToolchainSet);
        try {
            prefs.flush();
        } catch (BackingStoreException e) {
            Logger.getGlobal().severe("failed to set NaCl toolchain in project");
        }
	}
	
	/* (non-Javadoc)
	 * @see org.ixvanix.web.tv.sec.nacl.preferences.INaclPreferences#setPrivilegesList(org.eclipse.core.resources.IProject, java.util.Collection, java.util.Collection)
	 */
	@Override
	public boolean setPrivilegesList(IProject project, Collection<String> selectedPrivileges, Collection<String> removedPrivileges) {
		Preferences preferences = getProjectPreferences(project);
		String priv;

		if (preferences != null) {
			// An empty collection joins to "", which getPrivilegesList reads back as an empty
			// list.
			priv = StringUtils.join(selectedPrivileges, PRIVILEGES_DELIMITER);		
			preferences.put(PROJECT_ADD_PRIVILEGES, priv);

			priv = StringUtils.join(removedPrivileges, PRIVILEGES_DELIMITER);
			preferences.put(PROJECT_REMOVE_PRIVILEGES, priv);

			try {
				preferences.flush();
			} catch (BackingStoreException ex) {
				Logger.getGlobal().log(Level.SEVERE, ex.getLocalizedMessage(), ex);
				ex.printStackTrace();
				// Returns false when flushing fails, although the new values are already in the
				// in-memory node.
				return false;
			}
			return true;
		}
		return false;
	}

	
}
