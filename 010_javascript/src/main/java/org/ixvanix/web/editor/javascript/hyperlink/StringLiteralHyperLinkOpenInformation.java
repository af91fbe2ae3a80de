/*
 * Mutable pair of search kind and text taken from a JavaScript string literal.
 * StringLiteralHyperLink reads both to decide whether to search HTML files by id, name, class, tag
 * or selector, and for what value.
 */
package org.ixvanix.web.editor.javascript.hyperlink;

import org.ixvanix.web.editor.javascript.JavaScriptEditorConstants.AdvanceStringLiteralHyperlinkType;

public class StringLiteralHyperLinkOpenInformation {

	private AdvanceStringLiteralHyperlinkType type = null;
	/**
	 * For the QUERY_SELECTOR kind, a leading "#" or "." is stripped before searching.
	 */
	private String hyperLinkText = null;

	public StringLiteralHyperLinkOpenInformation(
			AdvanceStringLiteralHyperlinkType type, String hyperLinkText) {
		this.type = type;
		this.hyperLinkText = hyperLinkText;
	}

	public AdvanceStringLiteralHyperlinkType getType() {
		return type;
	}

	public void setType(AdvanceStringLiteralHyperlinkType type) {
		this.type = type;
	}

	public String getHyperLinkText() {
		return hyperLinkText;
	}

	public void setHyperLinkText(String hyperLinkText) {
		this.hyperLinkText = hyperLinkText;
	}
}
