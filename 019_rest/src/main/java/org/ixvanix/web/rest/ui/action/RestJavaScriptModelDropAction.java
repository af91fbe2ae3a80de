/*
 * Handles a dropped REST API item when the target is the JavaScript editor. It passes the edited
 * file to copyRESTLib, renders the chosen function template with the API model, and inserts the
 * result into the editor. For any other editor it returns false, and getIds swaps in a fixed
 * editor id only for the JavaScript editor.
 */
package org.ixvanix.web.rest.ui.action;

import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;
import org.ixvanix.web.editor.javascript.JavaScriptEditor;
import org.ixvanix.web.rest.template.TemplateManager;

public class RestJavaScriptModelDropAction extends RestModelDropAction {

	@Override
	protected boolean handleSource(TemplateManager manager, String eventName,
			boolean checkEventNameEnabled,
			String functionName, String functionTemplateKey,
			Map<String, Object> apiInfoModel, IEditorPart editor)
			throws RuntimeException, IOException, TemplateException,
			BadLocationException {

		if (editor instanceof JavaScriptEditor) {
			JavaScriptEditor jsEditor = (JavaScriptEditor) editor;
			// Expects file-based editor input; any other input type makes this cast throw
			// ClassCastException.
			IFile file = ((IFileEditorInput) jsEditor.getEditorInput()).getFile();

			// The library is copied before the text is generated, so this step has already
			// happened if rendering later throws.
			copyRESTLib(file);

			StringBuffer content = makeFunctionStrings(manager, functionTemplateKey, apiInfoModel);

			// The drop result is whatever insert returns.
			return insert(content.toString(), jsEditor);
		}
		return false;
	}

	@Override
	protected String[] getIds(ITextEditor textEditor) {

		if(textEditor instanceof JavaScriptEditor){
			// For the JavaScript editor, a single fixed id replaces the ids the superclass would
			// return.
			return new String[] { "org.ixvanix.web.editor.javascript.JavascriptEditor" };
		}else{
			return super.getIds(textEditor);
		}
	}
	
	
}
