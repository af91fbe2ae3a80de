package org.ixvanix.common.util;

import org.eclipse.swt.graphics.Resource;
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
	 * @return the active page of the active workbench window, or null
	 */
	public static IWorkbenchPage getActivePage() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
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

	/**
	 * Disposes the resources that are not null nor disposed yet.
	 */
	public static void tryDispose(Resource[] resources) {
		if (resources == null) {
			return;
		}
		for (Resource resource : resources) {
			if (resource != null && !resource.isDisposed()) {
				resource.dispose();
			}
		}
	}
}
