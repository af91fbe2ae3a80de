/*
 * Eclipse command handler that finds the project in the current selection, opens a toolchain
 * dialog for it and, when the dialog is confirmed with OK, saves the dialog's Emscripten cache
 * path and then its config path into that project's preferences.
 */
package org.ixvanix.web.tv.sec.wasm.supportenabler.extension;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.handlers.HandlerUtil;
import org.ixvanix.web.tv.sec.wasm.common.plugin.ProjectUtils;
import org.ixvanix.web.tv.sec.wasm.preferences.WasmPreferences;
import org.ixvanix.web.tv.sec.wasm.supportenabler.WasmToolchainDialog;

public class ChangeWasmToolchainHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        ISelection currentSelection = HandlerUtil.getCurrentSelection(event);
        IProject currentProject = ProjectUtils.getCurrentProject(currentSelection);
        // With no project in the selection there is nothing to configure, so the command does
        // nothing.
        if (currentProject == null) {
            return null;
        }

        try {
            // Display.getCurrent() returns a display only on the UI thread, so this relies on the
            // handler running there.
            WasmToolchainDialog dialog = new WasmToolchainDialog(
                    Display.getCurrent().getActiveShell(), currentProject);
            // Cancelling the dialog leaves the stored preferences unchanged.
            if (dialog.open() == Window.OK) {
                WasmPreferences.storeEmscriptenCachePath(currentProject,
                        dialog.getEmCachePath(), null);
                // If storing the cache path throws, this step is skipped and the config path is
                // not stored.
                WasmPreferences.storeEmscriptenConfigPath(currentProject,
                        dialog.getEmConfigPath(), null);
            }
        } catch (WasmPreferences.PreferencesOperationException e) {
            // A failed store is rethrown so the command reports the failure.
            throw new ExecutionException(e.getMessage(), e);
        }

        return null;
    }

}
