package org.ixvanix.web.editor.javascript.contentassist;

import org.eclipse.swt.graphics.Image;
import org.eclipse.wst.jsdt.internal.ui.text.java.JavaCompletionProposal;

/**
 * A proposal that replaces the typed part of a string literal.
 */
public class StringLiteralCompletionProposal extends JavaCompletionProposal {

	public StringLiteralCompletionProposal(String replacementString, int replacementOffset, int replacementLength,
			Image image, String displayString, int relevance) {
		super(replacementString, replacementOffset, replacementLength, image, displayString, relevance);
	}
}
