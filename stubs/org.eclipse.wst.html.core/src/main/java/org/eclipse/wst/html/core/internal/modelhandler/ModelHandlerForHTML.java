/*
 * Stand-in for WST html.core's ModelHandlerForHTML (no registry serves WST html): the model
 * handler of the HTML content type, built on the served XML model handler.
 */
package org.eclipse.wst.html.core.internal.modelhandler;

import org.eclipse.wst.sse.core.internal.document.IDocumentLoader;
import org.eclipse.wst.sse.core.internal.provisional.IModelLoader;
import org.eclipse.wst.xml.core.internal.modelhandler.ModelHandlerForXML;

public class ModelHandlerForHTML extends ModelHandlerForXML {

	public static final String ASSOCIATED_CONTENT_TYPE_ID = "org.eclipse.wst.html.core.htmlsource"; //$NON-NLS-1$
	private static final String MODEL_HANDLER_ID = "org.eclipse.wst.html.core.internal.modelhandler"; //$NON-NLS-1$

	public ModelHandlerForHTML() {
		setId(MODEL_HANDLER_ID);
		setAssociatedContentTypeId(ASSOCIATED_CONTENT_TYPE_ID);
	}

	@Override
	public IDocumentLoader getDocumentLoader() {
		return new HTMLDocumentLoader();
	}

	@Override
	public IModelLoader getModelLoader() {
		return new HTMLModelLoader();
	}
}
