/*
 * Supplies the build environment for NaCl projects: PATH entries for the chosen Pepper SDK
 * toolchains and for the Windows shell tools, plus NACL_SDK_ROOT and PNACL_TOOLS_POSTFIX. Every
 * query rebuilds the variable map from the project's preferences, so a changed SDK selection takes
 * effect on the next lookup. Each variable is reported as prepended to any existing value, using
 * the platform path separator.
 */
package org.ixvanix.web.tv.sec.nacl.builder.toolchain;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.envvar.IBuildEnvironmentVariable;
import org.eclipse.cdt.managedbuilder.envvar.IEnvironmentVariableProvider;
import org.eclipse.cdt.managedbuilder.envvar.IProjectEnvironmentVariableSupplier;
import org.eclipse.core.resources.IProject;
import org.osgi.service.prefs.Preferences;
import org.ixvanix.common.core.application.InstallPathConfig;
import org.ixvanix.web.tv.sec.nacl.common.SystemInfo;
import org.ixvanix.web.tv.sec.nacl.preferences.INaclPreferences;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;

public class NaclVariableSupplier implements IProjectEnvironmentVariableSupplier {

    /**
     * Cleared and refilled on each call, so it holds only the values set by the latest call.
     */
    private Map<String, IBuildEnvironmentVariable> envVars = new HashMap<>();

    /**
     * Static, so once any instance sets NACL_SDK_ROOT, every later rebuild sets it again, even if
     * the process environment defines the variable.
     */
    private static boolean ownNaClEnv = false;

    @Override
    public IBuildEnvironmentVariable getVariable(String variableName,
            IManagedProject project, IEnvironmentVariableProvider provider) {
        // The whole map is rebuilt even for a lookup of a single name.
        initializeMap(project);
        return envVars.get(variableName);
    }

    @Override
    public IBuildEnvironmentVariable[] getVariables(IManagedProject project,
            IEnvironmentVariableProvider provider) {
        initializeMap(project);
        return envVars.values().toArray(new IBuildEnvironmentVariable[0]);
    }

    private void initializeMap(IManagedProject managedProject) {
        envVars.clear();
        final StringBuilder pathBuilder = new StringBuilder();
        Path pepperDir = null;
        String pepperVersion = "";

        appendWindowsSpecificPath(pathBuilder);

        // Adds a trailing separator after the Windows tools entry so the SDK paths appended next
        // stay separate; when no SDK is found, PATH keeps that trailing separator.
        if (pathBuilder.length() > 0
                && pathBuilder.charAt(pathBuilder.length() - 1) != File.pathSeparatorChar) {
            pathBuilder.append(File.pathSeparatorChar);
        }
        INaclPreferences preferences = NaclPreferenceActivator.getDefault().getNaclPreferences();
        IProject project = managedProject.getOwner().getProject();
        Preferences node = preferences.getProjectPreferences(project);
        boolean customPepper = false;
        if (node != null) {
            customPepper = node.getBoolean("customPepperPath", false);
            pepperVersion = node.get("pepperVersion", "");
        }

        // With a custom path, the stored pepperVersion value is the SDK directory itself rather
        // than a version name.
        if (customPepper) {
            pepperDir = Paths.get(pepperVersion);
        } else {
            Map<String, Path> pepperMap = preferences.getPepperVersions();
            // An unset version falls back to the highest-numbered installed SDK. A stored name
            // that is not among the installed ones leaves pepperDir null, so no SDK variables are
            // added.
            if (pepperVersion.isEmpty() && !pepperMap.isEmpty()) {
                pepperVersion = getDefaultPepper(pepperMap);
            }
            if (pepperMap.containsKey(pepperVersion)) {
                pepperDir = pepperMap.get(pepperVersion);
            }
        }
        if (pepperDir != null) {
            // A NACL_SDK_ROOT from the process environment is respected unless this supplier has
            // already set the variable once.
            if (ownNaClEnv
                    || !System.getenv().containsKey("NACL_SDK_ROOT")) {
                insertVariable("NACL_SDK_ROOT", pepperDir.toString());
                ownNaClEnv = true;
            }
            // The pnacl tools come first on PATH, then the arm_glibc tools.
            pathBuilder.append(preferences.getToolchainBinPath(pepperDir,
                    "pnacl").toString());
            pathBuilder.append(File.pathSeparator);
            pathBuilder.append(preferences.getToolchainBinPath(pepperDir,
                    "arm_glibc").toString());
        }
        // PATH is left out entirely when there is neither a Windows tools path nor an SDK.
        if (pathBuilder.length() > 0) {
            insertVariable("PATH", pathBuilder.toString());
        }

        if(SystemInfo.isWindowsOs()) {
            insertVariable("PNACL_TOOLS_POSTFIX", ".bat");
        } else {
            insertVariable("PNACL_TOOLS_POSTFIX", "");
        }
    }

    /**
     * Only the msys2 folder is checked for existence; when it is absent, the mingw folder is used
     * without a check. Nothing is added on other systems.
     */
    private void appendWindowsSpecificPath(StringBuilder pathBuilder) {
        if (SystemInfo.isWindowsOs()) {
            final String msys2Path = new StringBuilder(String.valueOf(InstallPathConfig.getToolsPath()))
                    .append(File.separator).append("msys2").append(File.separator)
                    .append("usr").append(File.separator).append("bin")
                    .toString();
            final String mingwPath = new StringBuilder(String.valueOf(InstallPathConfig.getToolsPath()))
                    .append(File.separator).append("mingw").append(File.separator)
                    .append("bin").toString();

            File file = new File(msys2Path);
            if (file.exists()) {
                pathBuilder.append(msys2Path);
            } else {
                pathBuilder.append(mingwPath);
            }
        }
    }

    /**
     * Picks the key whose digits, read as one number, are the largest. Non-digits are stripped and
     * "0" is put in front, so a name without digits counts as 0: "pepper_47" gives 47 and
     * "pepper_canary" gives 0. An empty map yields "".
     */
    public static String getDefaultPepper(Map<String, Path> pepperMap) {
        // Ordered by the version number after "pepper_", so "pepper_47" is above "pepper_9".
        return pepperMap.isEmpty() ? ""
                : Collections.max(pepperMap.keySet(), Comparator.comparingInt(
                        name -> Integer.parseInt("0" + name.replaceAll("\\D", ""))));
    }

    private void insertVariable(String name, String value) {
        envVars.put(name, new NaclVariable(name, value));
    }

    /**
     * Environment variable descriptor
     */
    private static class NaclVariable implements IBuildEnvironmentVariable {

        private final String name; // Environmental variable name
        private final String value; // Environmental variable value

        /**
         * Initializes new instance of {@link NaclVariable} object Sets
         * {@link NaclVariable#name} and {@link NaclVariable#value} to supplied
         * values
         *
         * @param name
         *            - environmental variable name
         * @param value
         *            - environmental variable value
         */
        NaclVariable(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public int getOperation() {
            // PREPEND with the path separator makes these PATH entries come before the inherited
            // PATH.
            return IBuildEnvironmentVariable.ENVVAR_PREPEND;
        }

        @Override
        public String getDelimiter() {
            return File.pathSeparator;
        }
    }
}
