/*
 * Stand-in for WST html.core's HTMLModelLoader (no registry serves WST html): loads HTML files
 * into DOMStyleModelImpl models, whose documents answer model queries from the HTML content model.
 */
package org.eclipse.wst.html.core.internal.modelhandler;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.wst.html.core.internal.document.DOMStyleModelImpl;
import org.eclipse.wst.html.core.internal.modelquery.ModelQueryAdapterFactoryForHTML;
import org.eclipse.wst.sse.core.internal.document.IDocumentLoader;
import org.eclipse.wst.sse.core.internal.provisional.IModelLoader;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.xml.core.internal.modelhandler.XMLModelLoader;
import org.eclipse.wst.xml.core.internal.propagate.PropagatingAdapterFactoryImpl;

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
	public List getAdapterFactories() {
		List factories = new ArrayList();
		factories.add(new ModelQueryAdapterFactoryForHTML());
		factories.add(new PropagatingAdapterFactoryImpl());
		return factories;
	}

	@Override
	public IDocumentLoader getDocumentLoader() {
		return new HTMLDocumentLoader();
	}
}
