/* Stand-in for JSDT UI (org.eclipse.wst.jsdt.ui): only the members the project calls. */
package org.eclipse.wst.jsdt.ui;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.JavaScriptCore;

public final class JavaScriptUI {

	public static final String ID_PLUGIN = "org.eclipse.wst.jsdt.ui"; //$NON-NLS-1$

	private JavaScriptUI() {
	}

	/** The script unit of a file editor input, or null. */
	public static IJavaScriptElement getEditorInputJavaElement(IEditorInput editorInput) {
		if (editorInput instanceof IFileEditorInput) {
			return JavaScriptCore.create(((IFileEditorInput) editorInput).getFile());
		}
		return editorInput == null ? null : editorInput.getAdapter(IJavaScriptElement.class);
	}
}
