package org.ixvanix.web.editor.javascript;

/**
 * Kinds of the JavaScript editor's string-literal features.
 */
public interface JavaScriptEditorConstants {

	/**
	 * What a string literal is completed with, from the call or assignment it belongs to
	 */
	enum AdvanceStringLiteralCompletionType {
		NONE, ID, NAME, CLASS, TAG, TAG_ALL, HTML, ATTRIBUTE, ATTRIBUTE_ALL, EVENT_TYPE, QUERY_SELECTOR, LANGUAGE_MIXING_EDIT
	}

	/**
	 * What a string literal links to in the HTML
	 */
	enum AdvanceStringLiteralHyperlinkType {
		ID, NAME, CLASS, TAG, QUERY_SELECTOR, NONE
	}
}
