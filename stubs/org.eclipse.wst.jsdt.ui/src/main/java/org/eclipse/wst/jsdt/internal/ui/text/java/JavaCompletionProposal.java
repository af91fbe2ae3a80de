/* Stand-in for JSDT UI (org.eclipse.wst.jsdt.ui): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.ui.text.java;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension2;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * Replaces a range of the document with a string. Applied in a viewer it inserts: it replaces the
 * text from its offset to the caret (Ctrl held: its own length).
 */
public class JavaCompletionProposal implements ICompletionProposal, ICompletionProposalExtension2 {

	private final String replacementString;
	private final int replacementOffset;
	private final int replacementLength;
	private final Image image;
	private final String displayString;
	private final int relevance;

	public JavaCompletionProposal(String replacementString, int replacementOffset, int replacementLength, Image image,
			String displayString, int relevance) {
		this.replacementString = replacementString;
		this.replacementOffset = replacementOffset;
		this.replacementLength = replacementLength;
		this.image = image;
		this.displayString = displayString != null ? displayString : replacementString;
		this.relevance = relevance;
	}

	public void apply(IDocument document) {
		replace(document, replacementLength);
	}

	public void apply(ITextViewer viewer, char trigger, int stateMask, int offset) {
		Point selection = viewer.getSelectedRange();
		int length = selection.x + selection.y - replacementOffset;
		if ((stateMask & SWT.MOD1) != 0 || length < 0) {
			length = replacementLength;
		}
		replace(viewer.getDocument(), length);
	}

	public void selected(ITextViewer viewer, boolean smartToggle) {
	}

	public void unselected(ITextViewer viewer) {
	}

	/** Still valid while the text typed since its offset starts it (ignoring case). */
	public boolean validate(IDocument document, int offset, DocumentEvent event) {
		if (offset < replacementOffset) {
			return false;
		}
		try {
			String typed = document.get(replacementOffset, offset - replacementOffset);
			return replacementString.regionMatches(true, 0, typed, 0, typed.length());
		} catch (BadLocationException e) {
			return false;
		}
	}

	private void replace(IDocument document, int length) {
		try {
			document.replace(replacementOffset, length, replacementString);
		} catch (BadLocationException e) {
			// the document changed under the proposal: nothing to apply
		}
	}

	public Point getSelection(IDocument document) {
		return new Point(replacementOffset + replacementString.length(), 0);
	}

	public String getAdditionalProposalInfo() {
		return null;
	}

	public String getDisplayString() {
		return displayString;
	}

	public Image getImage() {
		return image;
	}

	public IContextInformation getContextInformation() {
		return null;
	}

	public int getRelevance() {
		return relevance;
	}

	public String getReplacementString() {
		return replacementString;
	}

	public int getReplacementOffset() {
		return replacementOffset;
	}

	public int getReplacementLength() {
		return replacementLength;
	}
}
