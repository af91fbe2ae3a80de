package org.ixvanix.common.util;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Workbench helpers.
 */
public class SWTUtil {

	private SWTUtil() {
	}

	/**
	 * @return the active page of the active workbench window, or null; callable from any thread
	 */
	public static IWorkbenchPage getActivePage() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		if (Display.getCurrent() == null) {
			// the workbench answers on its UI thread only
			final IWorkbenchPage[] page = new IWorkbenchPage[1];
			PlatformUI.getWorkbench().getDisplay().syncExec(() -> page[0] = getActivePage());
			return page[0];
		}
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window == null ? null : window.getActivePage();
	}

	/**
	 * @return the active editor of the active page, or null
	 */
	public static IEditorPart getActiveEditor() {
		IWorkbenchPage page = getActivePage();
		return page == null ? null : page.getActiveEditor();
	}
}
