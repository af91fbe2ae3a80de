/* Stand-in for JSDT UI (org.eclipse.wst.jsdt.ui): only the members the project calls. */
package org.eclipse.wst.jsdt.ui.text.java;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;

/** Where content assist was asked for. */
public class ContentAssistInvocationContext {

	private final ITextViewer viewer;
	private final int offset;

	public ContentAssistInvocationContext(ITextViewer viewer, int offset) {
		this.viewer = viewer;
		this.offset = offset;
	}

	public int getInvocationOffset() {
		return offset;
	}

	public ITextViewer getViewer() {
		return viewer;
	}

	public IDocument getDocument() {
		return viewer == null ? null : viewer.getDocument();
	}
}
