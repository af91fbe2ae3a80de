/*
 * Stand-in for WST html.core's ElementStyleImpl (no registry serves WST html): an element of an
 * HTML document.
 */
package org.eclipse.wst.html.core.internal.document;

import org.eclipse.wst.xml.core.internal.document.ElementImpl;
import org.w3c.dom.Document;

public class ElementStyleImpl extends ElementImpl {

	protected ElementStyleImpl() {
		super();
	}

	protected ElementStyleImpl(ElementStyleImpl that) {
		super(that);
	}

	@Override
	protected ElementImpl newInstance() {
		return new ElementStyleImpl(this);
	}

	@Override
	protected void setOwnerDocument(Document ownerDocument) {
		super.setOwnerDocument(ownerDocument);
	}

	@Override
	protected void setTagName(String tagName) {
		super.setTagName(tagName);
	}
}
