/*
 * Runs the external CDT build for NaCl projects and wraps it with checks and post-processing.
 * Before the build it checks that a Pepper toolchain is available. For a normal build it then
 * deletes the old .nmf manifest, and for a clean build it places a clean-up script in the project.
 * After a normal build the regenerated manifest must exist; NmfUpdater then updates its
 * permissions, and the build output folder is exposed as CurrentBin through a symlink or a copy.
 * Failures that stop the build are reported as CoreExceptions carrying the builder package id.
 */
package org.ixvanix.web.tv.sec.nacl.builder.toolchain;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import org.apache.commons.io.FileUtils;
import org.eclipse.cdt.core.IMarkerGenerator;
import org.eclipse.cdt.core.resources.IConsole;
import org.eclipse.cdt.managedbuilder.core.ExternalBuildRunner;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.service.prefs.Preferences;
import org.ixvanix.web.tv.sec.nacl.preferences.INaclPreferences;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;

public class NaclBuildRunner extends ExternalBuildRunner {

    public boolean invokeBuild(int kind, IProject project,
            IConfiguration configuration, IBuilder builder, IConsole console,
            IMarkerGenerator markerGenerator, IncrementalProjectBuilder projectBuilder,
            IProgressMonitor monitor) throws CoreException {
        // Throws before any build work if the project relies on installed Pepper SDKs and none are
        // registered.
        checkPreferences(project);
        if (kind != IncrementalProjectBuilder.CLEAN_BUILD) {
            try
            { // on every build the nmf should be re-generated
                File artifact = NmfUpdater.findArtifactName(configuration);
                // Removing the manifest first means that its presence after the build proves this
                // build regenerated it. If the artifact name cannot be resolved, the error is only
                // printed and the build still runs.
                artifact.delete();
            } catch (NaclBuildException e) {
                e.printStackTrace();
            }
        } else {
            // copy cleanup script to current project
            IPath urlProjectPath = project.getLocation();
            String destinationPath = "";
            if (urlProjectPath != null) {
                destinationPath = urlProjectPath.toString()
                        .concat("/" + Constants.CURRENT_BUILD_LINK + "/"
                                + Constants.CLEAN_SCRIPT_NAME)
                        .replaceAll("/", Matcher.quoteReplacement(File.separator));
                String bundlePath = "/" + Constants.CLEAN_SCRIPT_NAME;
                File cleanScriptFile = new File(destinationPath);
                // An existing script is left untouched; the copy creates the CurrentBin folder if
                // it is absent.
                if (!cleanScriptFile.exists()) {
                    BundleHelper.getInstance().copyFileToProject(bundlePath,
                            destinationPath);
                }
            }
        }
        boolean ret = invokeExternalBuild(kind, project, configuration, builder,
                console, markerGenerator, projectBuilder, monitor);
        if (kind != IncrementalProjectBuilder.CLEAN_BUILD) {
            try {
                File f = NmfUpdater.findArtifactName(configuration);
                // A missing manifest after a normal build is treated as a failed build and
                // reported with the check-the-console message.
                if (!f.exists()) {
                    // build failed
                    throw new NaclBuildException(
                            Messages.NaclBuildRunner_manifestNotFoundError
                                    + f.getPath());
                }
            } catch (NaclBuildException | SecurityException e) {
                throw new CoreException(new Status(IStatus.ERROR,
                        Constants.BUILDER_PKG,
                        Messages.NaclBuildRunner_buildFailedCheckConsoleError, e));
            }
            // Permissions are patched only once the manifest is confirmed to exist, and the link
            // is then re-created so that CurrentBin points at this configuration's output.
            NmfUpdater.updateManifest(project, configuration, console);
            symlinkOutput(project, configuration);
        }
        // Runs for clean builds too, so the workspace sees files that were deleted or newly
        // written.
        project.refreshLocal(IProject.DEPTH_INFINITE, monitor);
        return ret;
    }

    /**
     * No check is made when the project has no preference node or uses a custom toolchain path.
     */
    private void checkPreferences(IProject project) throws CoreException {
        INaclPreferences preferences = NaclPreferenceActivator.getDefault()
                .getNaclPreferences();
        Preferences node = preferences.getProjectPreferences(project);
        if (node != null) {
            boolean custom = node.getBoolean("customPepperPath", false);
            if (custom) {
                // custom toolchain path, installed versions are not needed
                return;
            }
            if (preferences.getPepperVersions().isEmpty()) {
                throw new CoreException(new Status(IStatus.ERROR,
                        Constants.BUILDER_PKG,
                        Messages.NaclBuildRunner_noPepperToolchainsError));
            }
        }
    }

    /**
     * Replaces project/CurrentBin with a symbolic link to the configuration's build location. An
     * old link is removed without touching its target. A real folder, such as one left by an
     * earlier copy fallback, is deleted recursively.
     */
    public static void symlinkOutput(IProject project, IConfiguration configuration)
            throws CoreException {
        String outputDir = configuration.getBuilder().getBuildLocation()
                .toString();
        String projectDir = project.getLocation().toString();
        Path linkPath = Paths.get(projectDir, Constants.CURRENT_BUILD_LINK);

        try {
            if (Files.isSymbolicLink(linkPath)) {
                Files.deleteIfExists(linkPath);
            } else {
                FileUtils.deleteQuietly(new File(linkPath.toString()));
            }
            Files.createSymbolicLink(linkPath, Paths.get(outputDir));
        } catch (UnsupportedOperationException | SecurityException
                | FileSystemException e) {
            // Where links cannot be made (unsupported, denied, or a file-system error), the output
            // folder is copied instead, so CurrentBin becomes a snapshot rather than a live view.
            Logger.getGlobal().log(Level.WARNING,
                    new StringBuilder("Failed to create symlink '")
                            .append(linkPath.toString()).append("' to '")
                            .append(outputDir.toString())
                            .append("'. Fallback to copying output folder.")
                            .toString());

            try {
                FileUtils.copyDirectory(new File(outputDir), new File(
                        linkPath.toString()));
            } catch (IOException ex) {
                Logger.getGlobal().log(Level.SEVERE,
                        "Failed to copy outoput directory!");
                ex.printStackTrace();
                throw new CoreException(new Status(IStatus.ERROR,
                        Constants.BUILDER_PKG,
                        Messages.NaclBuildRunner_symlinkCreationError, ex));
            }
        } catch (IOException e) {
            // IOExceptions that are not FileSystemExceptions skip the copy fallback and fail
            // directly.
            throw new CoreException(new Status(IStatus.ERROR,
                    Constants.BUILDER_PKG,
                    Messages.NaclBuildRunner_symlinkCreationError, e));
        }
    }

    /**
     * Checked error carrying only a message, raised when the manifest cannot be located or
     * resolved; callers convert it into a CoreException.
     */
    static class NaclBuildException extends Exception {
        private static final long serialVersionUID = 1L;

        public NaclBuildException(String s) {
            super(s);
        }
    }
}
