/*
 * Defines the contract for reading and writing per-project NaCl settings and for locating pepper
 * SDK folders and their toolchain bin directories. The settings are the selected pepper version, a
 * custom-path flag and two privilege lists. The string constants are keys inside a project's
 * preference node. The static helper builds a PNaCl bin path without needing an implementation
 * instance.
 */
package org.ixvanix.web.tv.sec.nacl.preferences;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.osgi.service.prefs.Preferences;
import org.ixvanix.web.tv.sec.nacl.common.SystemInfo;

public interface INaclPreferences {
	public static final String PROJECT_PEPPER_VERSION = "pepperVersion"; //$NON-NLS-1$
	public static final String PROJECT_CUSTOM_PEPPER = "customPepperPath"; //$NON-NLS-1$

	/**
	 * Both privilege keys hold comma-joined lists: setPrivilegesList writes them and
	 * getPrivilegesList splits them back into lists.
	 */
	public static final String PROJECT_ADD_PRIVILEGES = "addPrivileges"; //$NON-NLS-1$
	public static final String PROJECT_REMOVE_PRIVILEGES = "removePrivileges"; //$NON-NLS-1$

	public static final String PROJECT_PREFERENCE_PAGE_ID = "org.ixvanix.web.tv.sec.nacl.preferences.naclpreferencepage"; //$NON-NLS-1$
	
	public String getNaClToolchain(IProject project);
	public String[] getNaClToolchains();
	public Map<String, Path> getPepperVersions();
	public boolean getPrivilegesList(IProject project, List<String> privileges, List<String> removedPrivileges);
	public Preferences getProjectPreferences(IProject project);
	public Preferences getProjectPreferences(String project);
	public Path getToolchainBinPath(Path pepperVersion, String variant);
	/**
	 * Builds <pepperVersion>/toolchain/<os>_pnacl/bin; for example, if the OS name is "linux" and
	 * pepperVersion is /sdk/pepper_49, the result is /sdk/pepper_49/toolchain/linux_pnacl/bin, the
	 * same as NaclPreferences.getToolchainBinPath with variant "pnacl".
	 */
	static Path getPnaclToolchainBinPath(Path pepperVersion) {
        StringBuilder variantBuilder = new StringBuilder();
        variantBuilder.append(SystemInfo.getOsName());
        variantBuilder.append("_pnacl/bin"); //$NON-NLS-1$
        return Paths.get(pepperVersion.toString(), "toolchain", variantBuilder.toString());
    }
	public boolean isCustomNaClToolchainSet(IProject project);
	public boolean isNaClToolchainPathSet(IProject project);
	public boolean isValidPNaClToolchainFolder(String path);
	public void setNaClToolchain(IProject project, String pepperVersion, boolean isCustomToolchainPathSet);
	public boolean setPrivilegesList(IProject project, Collection<String> privileges, Collection<String> removedPrivileges);	
}
