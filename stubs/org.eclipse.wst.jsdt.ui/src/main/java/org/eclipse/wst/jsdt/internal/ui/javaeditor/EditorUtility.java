/* Stand-in for JSDT UI (org.eclipse.wst.jsdt.ui): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.ui.javaeditor;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IDE;
import org.eclipse.wst.jsdt.core.IClassFile;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.JavaScriptModelException;
import org.eclipse.wst.jsdt.internal.core.CompilationUnit;
import org.eclipse.wst.jsdt.ui.JavaScriptUI;

public class EditorUtility {

	public static IJavaScriptElement getEditorInputJavaElement(IEditorPart editor, boolean primaryOnly) {
		return editor == null ? null : JavaScriptUI.getEditorInputJavaElement(editor.getEditorInput());
	}

	/**
	 * Opens a script unit or file in its editor, a library file in the library viewer; null for
	 * other elements or with no active page.
	 */
	public static IEditorPart openInEditor(Object inputElement, boolean activate)
			throws JavaScriptModelException, PartInitException {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null ? null
				: PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		if (page == null) {
			return null;
		}
		if (inputElement instanceof CompilationUnit) {
			return IDE.openEditor(page, ((CompilationUnit) inputElement).getResource(), activate);
		} else if (inputElement instanceof IFile) {
			return IDE.openEditor(page, (IFile) inputElement, activate);
		} else if (inputElement instanceof IClassFile) {
			FileStoreEditorInput input = new FileStoreEditorInput(
					EFS.getLocalFileSystem().getStore(((IClassFile) inputElement).getPath()));
			return page.openEditor(input, ClassFileEditor.ID, activate);
		}
		return null;
	}
}
