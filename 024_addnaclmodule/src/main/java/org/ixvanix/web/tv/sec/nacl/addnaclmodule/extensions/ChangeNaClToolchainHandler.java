package org.ixvanix.web.tv.sec.nacl.addnaclmodule.extensions;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.handlers.HandlerUtil;
import org.ixvanix.web.tv.sec.nacl.common.plugin.NaClModuleUtils;
import org.ixvanix.web.tv.sec.nacl.common.plugin.ProjectUtils;
import org.ixvanix.web.tv.sec.nacl.preferences.INaclPreferences;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;
import org.ixvanix.web.tv.sec.nacl.supportenabler.NaClToolchainDialog;

public class ChangeNaClToolchainHandler extends AbstractHandler {

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		IProject project = ProjectUtils.getCurrentProject(selection);
		// If the selection yields no project, there is nothing to configure and no dialog is
		// shown.
		if (project == null)
			return null;
		// Display.getCurrent() is only non-null on the UI thread, so this handler must run there.
		NaClToolchainDialog dialog = new NaClToolchainDialog(Display.getCurrent().getActiveShell());
		// The toolchain preference is written only on OK. Cancelling leaves the project's setting
		// as it was. It is written on the project and on each of its modules, whose builds read
		// their own setting.
		if (dialog.open() == Window.OK) {
			INaclPreferences preferences = NaclPreferenceActivator.getDefault().getNaclPreferences();
			preferences.setNaClToolchain(project, dialog.getSelectedToolchain(), dialog.isCustomToolchainSet());
			for (IProject module : NaClModuleUtils.getNaClModules(project)) {
				preferences.setNaClToolchain(module, dialog.getSelectedToolchain(), dialog.isCustomToolchainSet());
			}
		}
		return null;
	}

}
