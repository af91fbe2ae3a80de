/*
 * Mutable holder for one jump target found in a linked HTML file: the kind of match, the file, the
 * matched text, a line number, and the character range to select. StringLiteralHyperLink builds
 * these, lists them in its chooser dialog and passes the range to the editor.
 */
package org.ixvanix.web.editor.javascript.hyperlink;

import org.eclipse.core.resources.IFile;
import org.ixvanix.web.editor.javascript.JavaScriptEditorConstants.AdvanceStringLiteralHyperlinkType;

public class OpenFileInformation {

	private AdvanceStringLiteralHyperlinkType type;

	private IFile file = null;
	/**
	 * Search text that matched; the chooser dialog shows it as the label's first part.
	 */
	private String text = null;
	/**
	 * Shown in the dialog label only; the editor is positioned by the offset and length instead.
	 */
	private int lineNumber = 0;
	/**
	 * Absolute offset in the HTML document; for id, name and class matches it points at the
	 * attribute value, for tag matches at the element start.
	 */
	private int linkedValueOffset = 0;
	private int linkedValueLength = 0;

	public OpenFileInformation(AdvanceStringLiteralHyperlinkType type,
			IFile file, String text, int lineNumber, int linkedValueOffset,
			int linkedValueLength) {
		this.type = type;
		this.file = file;
		this.text = text;
		this.lineNumber = lineNumber;
		this.linkedValueOffset = linkedValueOffset;
		this.linkedValueLength = linkedValueLength;
	}

	public AdvanceStringLiteralHyperlinkType getType() {
		return type;
	}

	public void setType(AdvanceStringLiteralHyperlinkType type) {
		this.type = type;
	}

	public IFile getFile() {
		return file;
	}

	public void setFile(IFile file) {
		this.file = file;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public int getLinkedValueOffset() {
		return linkedValueOffset;
	}

	public void setLinkedValueOffset(int linkedValueOffset) {
		this.linkedValueOffset = linkedValueOffset;
	}

	public int getLinkedValueLength() {
		return linkedValueLength;
	}

	public void setLinkedValueLength(int linkedValueLength) {
		this.linkedValueLength = linkedValueLength;
	}
}
