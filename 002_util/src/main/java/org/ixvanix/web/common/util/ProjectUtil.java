package org.ixvanix.web.common.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Project helpers of the web plug-ins
 */
public class ProjectUtil {

	private ProjectUtil() {
	}

	/**
	 * Returns the project of the file in the active editor, or null
	 */
	public static IProject getProjectOnEditor() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		IEditorPart editor = page == null ? null : page.getActiveEditor();
		if (editor == null) {
			return null;
		}
		IEditorInput input = editor.getEditorInput();
		IFile file = input.getAdapter(IFile.class);
		return file == null ? null : file.getProject();
	}
}
