/*
 * Stand-in for WST css.core's CSSStyleSheetImpl (no registry serves WST css): the document node
 * of a style sheet model, also a DOM StyleSheet whose href is the link that loaded it.
 */
package org.eclipse.wst.css.core.internal.document;

import org.eclipse.wst.css.core.internal.provisional.document.ICSSDocument;
import org.eclipse.wst.css.core.internal.provisional.document.ICSSModel;
import org.w3c.dom.Node;
import org.w3c.dom.stylesheets.MediaList;
import org.w3c.dom.stylesheets.StyleSheet;

public class CSSStyleSheetImpl extends CSSNodeImpl implements ICSSDocument, StyleSheet {

	private final ICSSModel model;
	private Node ownerNode;
	private String href;
	private boolean disabled;

	CSSStyleSheetImpl(ICSSModel model) {
		super(null, 0, 0);
		this.model = model;
		setOwnerDocument(this);
	}

	@Override
	public ICSSModel getModel() {
		return model;
	}

	@Override
	public String getType() {
		return "text/css"; //$NON-NLS-1$
	}

	@Override
	public boolean getDisabled() {
		return disabled;
	}

	@Override
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	@Override
	public Node getOwnerNode() {
		return ownerNode;
	}

	public void setOwnerNode(Node ownerNode) {
		this.ownerNode = ownerNode;
	}

	@Override
	public StyleSheet getParentStyleSheet() {
		return null;
	}

	@Override
	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public MediaList getMedia() {
		return null;
	}
}
