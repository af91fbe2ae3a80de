/*
 * Stand-in for WST html.core's ModelQueryAdapterFactoryForHTML (no registry serves WST html):
 * gives the document of an HTML model the served model query over the HTML content model of
 * HTMLCMDocumentFactory.
 */
package org.eclipse.wst.html.core.internal.modelquery;

import org.eclipse.wst.html.core.internal.contentmodel.HTMLCMDocumentFactory;
import org.eclipse.wst.html.core.internal.provisional.contentmodel.CMDocType;
import org.eclipse.wst.sse.core.internal.provisional.AbstractAdapterFactory;
import org.eclipse.wst.sse.core.internal.provisional.INodeAdapter;
import org.eclipse.wst.sse.core.internal.provisional.INodeAdapterFactory;
import org.eclipse.wst.sse.core.internal.provisional.INodeNotifier;
import org.eclipse.wst.xml.core.internal.contentmodel.CMDocument;
import org.eclipse.wst.xml.core.internal.contentmodel.modelquery.ModelQueryCMProvider;
import org.eclipse.wst.xml.core.internal.contentmodel.modelqueryimpl.ModelQueryImpl;
import org.eclipse.wst.xml.core.internal.contentmodel.modelqueryimpl.SimpleAssociationProvider;
import org.eclipse.wst.xml.core.internal.contentmodel.util.CMDocumentCache;
import org.eclipse.wst.xml.core.internal.ssemodelquery.ModelQueryAdapter;
import org.eclipse.wst.xml.core.internal.ssemodelquery.ModelQueryAdapterImpl;
import org.w3c.dom.Node;

/**
 * Every node gets the HTML content model here, whatever its document type, and all targets share
 * one adapter; the WST factory picks the content model by doctype, so XHTML pages get no XHTML
 * model in this stub.
 */
public class ModelQueryAdapterFactoryForHTML extends AbstractAdapterFactory {

	private ModelQueryAdapterImpl adapter;

	public ModelQueryAdapterFactoryForHTML() {
		super(ModelQueryAdapter.class, true);
	}

	@Override
	protected INodeAdapter createAdapter(INodeNotifier target) {
		if (adapter == null) {
			ModelQueryCMProvider provider = new ModelQueryCMProvider() {
				@Override
				public CMDocument getCorrespondingCMDocument(Node node) {
					return HTMLCMDocumentFactory.getCMDocument(CMDocType.HTML_DOC_TYPE);
				}
			};
			adapter = new ModelQueryAdapterImpl(new CMDocumentCache(), new ModelQueryImpl(new SimpleAssociationProvider(provider)), null);
		}
		return adapter;
	}

	@Override
	public INodeAdapterFactory copy() {
		return new ModelQueryAdapterFactoryForHTML();
	}
}
