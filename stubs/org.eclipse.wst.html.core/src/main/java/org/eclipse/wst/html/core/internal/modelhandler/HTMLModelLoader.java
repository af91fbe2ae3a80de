/*
 * Stand-in for WST html.core's HTMLModelLoader (no registry serves WST html): loads HTML files
 * into DOMStyleModelImpl models.
 */
package org.eclipse.wst.html.core.internal.modelhandler;

import org.eclipse.wst.html.core.internal.document.DOMStyleModelImpl;
import org.eclipse.wst.sse.core.internal.document.IDocumentLoader;
import org.eclipse.wst.sse.core.internal.provisional.IModelLoader;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.xml.core.internal.modelhandler.XMLModelLoader;

public class HTMLModelLoader extends XMLModelLoader {

	@Override
	public IStructuredModel newModel() {
		return new DOMStyleModelImpl();
	}

	@Override
	public IModelLoader newInstance() {
		return new HTMLModelLoader();
	}

	@Override
	public IDocumentLoader getDocumentLoader() {
		return new HTMLDocumentLoader();
	}
}
