/*
 * Runs the external build for a project, then exposes the active configuration's output directory
 * at a fixed project-level path and refreshes the workspace. Before the build, the project's
 * emscripten config and cache are reset from the preference paths. After it, symlinkOutput points
 * CurrentBin at the build location, and falls back to a full copy when a symbolic link can't be
 * created. The refresh runs last, so the workspace sees both the build output and the new link or
 * copy.
 */
package org.ixvanix.web.tv.sec.wasm.builder.toolchain;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.eclipse.cdt.core.IMarkerGenerator;
import org.eclipse.cdt.core.resources.IConsole;
import org.eclipse.cdt.managedbuilder.core.ExternalBuildRunner;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.ixvanix.web.tv.sec.wasm.builder.Messages;
import org.ixvanix.web.tv.sec.wasm.common.plugin.ProjectUtils;
import org.ixvanix.web.tv.sec.wasm.preferences.WasmPreferences;

public class WasmBuildRunner extends ExternalBuildRunner {

  public static void symlinkOutput(IProject project, IConfiguration configuration) throws CoreException {
    String outputDir = configuration.getBuilder().getBuildLocation().toString();
    String projectDir = project.getLocation().toString();
    // Link pointing to the output bin directory
    Path linkPath = Paths.get(projectDir, Constants.CURRENT_BUILD_LINK);

    // Any existing link or earlier copy has to go first, because createSymbolicLink fails when the
    // path already exists.
    try {
      if (Files.isSymbolicLink(linkPath)) {
        Files.deleteIfExists(linkPath);
      } else {
        // Not a symlink: remove a previously copied output folder
        FileUtils.deleteQuietly(new File(linkPath.toString()));
      }
      Files.createSymbolicLink(linkPath, Paths.get(outputDir));
    } catch (UnsupportedOperationException | SecurityException | FileSystemException e) {
      Logger.getLogger("org.ixvanix.web.tv.sec.wasm").warning("Failed to create symlink '" +
         linkPath.toString() + "' to '" + outputDir.toString() + "'. Fallback to copying output folder.");

      try {
        FileUtils.copyDirectory(new File(outputDir), new File(linkPath.toString()));
      } catch (IOException exCopy) {
        Logger.getLogger("org.ixvanix.web.tv.sec.wasm").severe("Failed to copy outoput directory!");
        exCopy.printStackTrace();
        throw new CoreException(new Status(IStatus.ERROR, "org.ixvanix.web.tv.sec.wasm.builder", Messages.WasmBuildRunner_ErrorCreatingSymbolicLink, exCopy));
      }
    } catch (IOException ex) {
      throw new CoreException(new Status(IStatus.ERROR, "org.ixvanix.web.tv.sec.wasm.builder", Messages.WasmBuildRunner_ErrorCreatingSymbolicLink, ex));
    }
  }

  @Override
  public boolean invokeBuild(
      int kind,
      IProject project,
      IConfiguration configuration,
      IBuilder buidler,
      IConsole console,
      IMarkerGenerator markerGenerator,
      IncrementalProjectBuilder projectBuilder,
      IProgressMonitor monitor)
          throws CoreException {

    // Reset the emscripten config and cache for the project
    ProjectUtils.resetEmscriptenConfig(
          project,
          configuration,
          WasmPreferences.getEmscriptenConfigPath(project),
          WasmPreferences.getEmscriptenCachePath(project));

    // The result is kept and returned unchanged; the link step and the refresh run whether or not
    // the external build succeeded.
    boolean result = invokeExternalBuild(kind, project, configuration, buidler, console, markerGenerator, projectBuilder, monitor);

    Path linkPath = Paths.get(project.getLocation().toString(), Constants.CURRENT_BUILD_LINK);
    // After a clean, an existing symlink is kept as it is; a copied folder or a missing path is
    // rebuilt even on a clean.
    if (kind != IncrementalProjectBuilder.CLEAN_BUILD || !Files.isSymbolicLink(linkPath)) {
      symlinkOutput(project, configuration);
    }

    project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
    return result;
  }
}
