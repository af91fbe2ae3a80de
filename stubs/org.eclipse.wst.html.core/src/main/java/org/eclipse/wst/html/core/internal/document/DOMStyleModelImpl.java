/*
 * Stand-in for WST html.core's DOMStyleModelImpl (no registry serves WST html): the DOM model of
 * an HTML file, the served XML DOM model with an HTML document.
 */
package org.eclipse.wst.html.core.internal.document;

import org.eclipse.wst.xml.core.internal.document.DOMModelImpl;
import org.w3c.dom.Document;

public class DOMStyleModelImpl extends DOMModelImpl {

	@Override
	protected Document internalCreateDocument() {
		DocumentStyleImpl document = new DocumentStyleImpl();
		document.setModel(this);
		return document;
	}
}
