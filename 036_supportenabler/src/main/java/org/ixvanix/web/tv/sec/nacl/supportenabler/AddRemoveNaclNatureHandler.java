/*
 * Handles the command that toggles the NaCl nature on the project found in the current selection.
 * It resolves the project through ProjectUtils and hands it to the toggle call with a callback
 * that first makes sure a NaCl toolchain is configured, opening NaClToolchainDialog when the
 * preferences hold no toolchain path for that project. A CoreException from the toggle is rethrown
 * as an ExecutionException, and with no project the command does nothing.
 */
package org.ixvanix.web.tv.sec.nacl.supportenabler;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.handlers.HandlerUtil;
import org.ixvanix.web.tv.sec.nacl.common.plugin.ProjectUtils;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;

public class AddRemoveNaclNatureHandler extends AbstractHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		IProject project = ProjectUtils.getCurrentProject(selection);
		if (project != null) {
			try {
				ProjectUtils.toggleTizenProjectNaClNature(project,
						    (IProject iproject) -> {
						    	// The dialog opens only when this project has no toolchain path
						    	// yet; otherwise the callback answers true at once.
						    	if (!NaclPreferenceActivator.getDefault().getNaclPreferences().isNaClToolchainPathSet(iproject)) {
						    		NaClToolchainDialog mNaClToolchainDialog = new NaClToolchainDialog(Display.getCurrent().getActiveShell());
						    		// Only OK stores the chosen toolchain and answers true; Cancel
						    		// or closing the window answers false and leaves the
						    		// preferences untouched.
						    		if (mNaClToolchainDialog.open() == NaClToolchainDialog.OK) {
										NaclPreferenceActivator.getDefault().getNaclPreferences().setNaClToolchain(iproject, 
						    								   										   mNaClToolchainDialog.getSelectedToolchain(), 
						    								   										   mNaClToolchainDialog.isCustomToolchainSet());
										return true;
						    		} 
						    		return false;
						    	}
						    	return true;
						    });
			} catch (CoreException e) {
				throw new ExecutionException("Failed to toggle nature", e);
			}
		}
		return null;
	}

}
