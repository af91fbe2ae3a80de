package org.ixvanix.web.editor.javascript;

import org.eclipse.wst.jsdt.internal.ui.javaeditor.JavaEditor;

/**
 * The JavaScript editor of web projects (id {@value #ID}): string-literal content assist and
 * hyperlinks into the HTML that loads the script, and the symbol navigator.
 */
public class JavaScriptEditor extends JavaEditor {

	public static final String ID = "org.ixvanix.web.editor.javascript.JavascriptEditor";
}
