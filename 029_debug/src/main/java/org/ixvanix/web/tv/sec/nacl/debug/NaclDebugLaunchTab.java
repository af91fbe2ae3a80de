/*
 * Fills a remote gdb launch configuration with defaults for debugging a Native Client module. It
 * applies the shared gdb settings from NaclDebugMainTab, picks the stop-at-main symbol from the
 * project's language, and takes the gdb host from the emulator instance attribute. The debugger
 * path comes from the project's pepper preference, which is read either as a readable directory or
 * as a key into the known pepper versions. Candidate binaries under that SDK are then probed by
 * running them with --version. If the lookup fails, a C++ entry symbol is assumed.
 */
package org.ixvanix.web.tv.sec.nacl.debug;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.cdt.dsf.gdb.internal.ui.launching.RemoteApplicationCDebuggerTab;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.osgi.service.prefs.Preferences;
import org.ixvanix.web.tv.sec.nacl.builder.toolchain.NaclVariableSupplier;
import org.ixvanix.web.tv.sec.nacl.common.SystemInfo;
import org.ixvanix.web.tv.sec.nacl.preferences.INaclPreferences;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;

/**
 * @brief NaclDebugLaunchTab is derived from RemoteApplicationCDebuggerTab class
 * and provide Connection tab for debugging
 */
public class NaclDebugLaunchTab
        extends RemoteApplicationCDebuggerTab {

    /**
     * Only the 32/64-bit check chooses the name; genNaclDebugPath adds the .exe suffix on Windows.
     */
    private static final String GDB_NAME = (SystemInfo.is32Bit()) ? "i686-nacl-gdb" : "x86_64-nacl-gdb";

    static final String GDB_HOST = "localhost";
    static final String PORT_NUM = "4014";

    private static final String WINDOWS_EXE = ".exe";
    private static final String MAIN_SYMBOL_C = "Instance_DidCreate";
    private static final String MAIN_SYMBOL_CPP = "pp::CreateModule()";
    /**
     * Written to DEBUG_NAME on each setDefaults call; if genNaclDebugPath throws, the value left
     * by an earlier call on this tab is written instead.
     */
    private String gdbPath = "";

    /*
     * @see org.eclipse.debug.ui.AbstractLaunchConfigurationTab#setDefaults (org.eclipse.debug.core.
     * ILaunchConfigurationWorkingCopy)
     */
    @Override
    public void setDefaults(final ILaunchConfigurationWorkingCopy config) {
        super.setDefaults(config);
        // Runs after super.setDefaults, so the shared gdb values replace the base tab's values for
        // the same keys.
        NaclDebugMainTab.setDefaultValuesForGDB(config);

        config.setAttribute("org.eclipse.cdt.launch.DEBUGGER_STOP_AT_MAIN", true);
        String mainSymbol = MAIN_SYMBOL_CPP;
        try {
            final String projectName =
                    config.getAttribute("org.ixvanix.web.tv.sec.nacl.launch.NACL_PROJECT_NAME", ""); //$NON-NLS-1$
            final IProject naclProject = ResourcesPlugin.getWorkspace().getRoot()
                    .getProject(projectName);
            // This runs before the nature check, so a failure here skips that check and keeps the
            // C++ symbol.
            gdbPath = genNaclDebugPath(naclProject);
            if (!naclProject.hasNature("org.eclipse.cdt.core.ccnature")) { //$NON-NLS-1$
                mainSymbol = MAIN_SYMBOL_C;
            }
        } catch (final Exception ex) {
            Logger.getGlobal().log(
                    Level.WARNING,
                    "GDB path or project language detection failed. C++ project language assumed.",
                    ex);
        }
        String emulatorInstance = "";
        try {
            emulatorInstance = config.getAttribute("org.ixvanix.web.tv.sec.nacl.launch.EMULATOR_INSTANCE", "");
        } catch (final CoreException e) {
            e.printStackTrace();
        }
        // Only the part before the first colon is used: "emu-host:26101" gives host "emu-host",
        // and the port stays 4014. Without a colon, which includes the empty value left after a
        // failed read, localhost is used.
        if (emulatorInstance.contains(":")) {
            String host = "";
            host = emulatorInstance.substring(0, emulatorInstance.indexOf(":"));
            config.setAttribute("org.eclipse.cdt.dsf.gdb.HOST", host);
            config.setAttribute("org.eclipse.cdt.dsf.gdb.PORT", PORT_NUM);
        } else {
            config.setAttribute("org.eclipse.cdt.dsf.gdb.HOST", GDB_HOST);
            config.setAttribute("org.eclipse.cdt.dsf.gdb.PORT", PORT_NUM);
        }

        config.setAttribute("org.eclipse.cdt.launch.DEBUGGER_STOP_AT_MAIN_SYMBOL",
                mainSymbol);
        config.setAttribute("org.eclipse.cdt.dsf.gdb.UPDATE_THREADLIST_ON_SUSPEND",
                true);
        config.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", gdbPath);
    }

    /**
     * Returns true only if the command finishes within one second with exit code 0; a timeout, a
     * launch IOException or an interruption all give false.
     */
    private static boolean canExecuteBinary(final String[] binaryWithArgs) {

        final Runtime runtime = Runtime.getRuntime();
        try {
            final Process process = runtime.exec(binaryWithArgs);
            if (!process.waitFor(1, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                // the process may not have terminated yet, so it has no exit value
                return false;
            }

            return (process.exitValue() == 0) ? true : false;
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }

    private static String genNaclDebugPath(final IProject project) {
        final INaclPreferences preferences =
                NaclPreferenceActivator.getDefault().getNaclPreferences();
        final Preferences node = preferences.getProjectPreferences(project);
        final String pepperVersion = node.get("pepperVersion", "");
        Path pepperPath = null;
        final File pepperLocation = new File(pepperVersion);
        // The pepperVersion preference may itself be an SDK directory; if it is readable, it is
        // used as is.
        if (pepperLocation.canRead()) {
            pepperPath = pepperLocation.toPath();
        } else {
            final Map<String, Path> pepperMap = preferences.getPepperVersions();
            pepperPath = pepperMap.get(pepperVersion);
            if (null == pepperPath) {
                // An unknown key falls back to the entry that
                // NaclVariableSupplier.getDefaultPepper picks from the same map.
                pepperPath = pepperMap.get(NaclVariableSupplier.getDefaultPepper(pepperMap));
            }
            // No readable SDK location means no debugger path, signalled by an empty string.
            if (null == pepperPath || !pepperPath.toFile().canRead()) {
                return "";
            }
        }

        String debuggerPath = GDB_NAME;
        if (SystemInfo.isWindowsOs()) {
            debuggerPath += WINDOWS_EXE;
        }
        Path toolchainPath = null;
        // Newlib is tried before glibc and the loop stops at the first binary that runs. If
        // neither runs, the glibc candidate is still returned. For example, if getOsName gave
        // "linux", the first candidate would be
        // <sdk>/toolchain/linux_x86_newlib/bin/x86_64-nacl-gdb.
        for (final String toolchainArchPostfix : new String[] { "_x86_newlib", "_x86_glibc" }) {
            toolchainPath = FileSystems.getDefault().getPath(pepperPath.toString(), "toolchain",
                    SystemInfo.getOsName() + toolchainArchPostfix, "bin", debuggerPath);
            if (canExecuteBinary(new String[] { toolchainPath.toString(), "--version" })) {
                break;
            }
        }
        return toolchainPath.toString();

    }
}
