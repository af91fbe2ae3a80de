package org.ixvanix.web.tv.sec.wasm.supportenabler;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.handlers.HandlerUtil;
import org.ixvanix.web.tv.sec.wasm.common.plugin.ProjectUtils;
import org.ixvanix.web.tv.sec.wasm.preferences.WasmPreferences;

/**
 * Toggles the WASM nature of the selected Tizen project.
 */
public class AddRemoveWasmNatureHandler extends AbstractHandler {

  /**
   * Runs only for a single selected project; with no project it does nothing and returns null.
   */
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    /* Get the current selection. */
    ISelection selection = HandlerUtil.getCurrentSelection(event);

    /* Obtain the current project. */
    IProject project = ProjectUtils.getCurrentProject(selection);

    /* If a project was selected, toggle the nature. */
    if (project != null) {
      try {
        // The callback returns true when both Emscripten paths are already set or were just
        // stored, and false when the dialog is dismissed or storing fails.
        ProjectUtils.toggleTizenProjectWasmNature(project, targetProject -> {
          // A function that will set project setting for WASM support (if not done
          // already)
          try {
            // If both the paths are already defined, no need to do anything
            if (!WasmPreferences.getEmscriptenCachePath(targetProject).isEmpty()
                    && !WasmPreferences.getEmscriptenConfigPath(targetProject).isEmpty())
              return true;

            // Request the paths from user and store them in preferences
            WasmToolchainDialog dialog = new WasmToolchainDialog(Display.getCurrent().getActiveShell(), project);
            // Cancel or closing the dialog returns false without storing either path.
            if (dialog.open() != Window.OK)
              return false;

            // Store the paths
            WasmPreferences.storeEmscriptenCachePath(targetProject, dialog.getEmCachePath(),
                    new NullProgressMonitor());
            WasmPreferences.storeEmscriptenConfigPath(targetProject, dialog.getEmConfigPath(),
                    new NullProgressMonitor());
            return true;
          } catch (WasmPreferences.PreferencesOperationException preferencesException) {
            // Preference failures are only printed; they do not become an ExecutionException.
            preferencesException.printStackTrace();
            return false;
          }
        });
      } catch (CoreException e) {
        System.err.println("Failed to toggle nature: " + e.getMessage());
        // Rethrown so the command framework sees the failure, after printing it to stderr.
        throw new ExecutionException("Failed to toggle nature", e);
      }
    }
    return null;
  }
}
