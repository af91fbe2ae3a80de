/*
 * Small Eclipse helpers. They return the Chrome executable path from WebCommonActivator, build
 * ERROR-severity Status objects for a given plugin id, and find the active workbench page.
 */
package org.ixvanix.web.tv.sec.util;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.ixvanix.web.common.WebCommonActivator;

public final class Util {

	public static String getChromeLocation() {
		return WebCommonActivator.getChromeExceutePath();
	}
	
	public static Status errorStatus(final String message, final String pluginID) {
		Status status = new Status(IStatus.ERROR, pluginID, message);
		return status;
	}
	
	public static Status errorStatus(final String message, final Throwable exception, final String pluginID) {
		Status status = new Status(IStatus.ERROR, pluginID, message, exception);
		return status;
	}

	public static IWorkbenchPage getActiveWorkbenchPage() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// getActiveWorkbenchWindow returns null off the UI thread or when no window is active, so
		// callers must handle a null page.
		if (window == null) {
			return null;
		}
		
		return window.getActivePage();
	}
}
