/*
 * Stand-in for WST css.core's CSSNodeImpl (no registry serves WST css): a node of a parsed
 * style sheet with its source offsets, its children and its attributes.
 */
package org.eclipse.wst.css.core.internal.document;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.wst.css.core.internal.provisional.document.ICSSAttr;
import org.eclipse.wst.css.core.internal.provisional.document.ICSSDocument;
import org.eclipse.wst.css.core.internal.provisional.document.ICSSNamedNodeMap;
import org.eclipse.wst.css.core.internal.provisional.document.ICSSNode;
import org.eclipse.wst.css.core.internal.provisional.document.ICSSNodeList;

public abstract class CSSNodeImpl implements ICSSNode {

	private final List<ICSSNode> children = new ArrayList<ICSSNode>();
	private final List<ICSSAttr> attributes = new ArrayList<ICSSAttr>();
	private ICSSDocument ownerDocument;
	private int startOffset;
	private int endOffset;

	protected CSSNodeImpl(ICSSDocument ownerDocument, int startOffset, int endOffset) {
		this.ownerDocument = ownerDocument;
		this.startOffset = startOffset;
		this.endOffset = endOffset;
	}

	@Override
	public ICSSNodeList getChildNodes() {
		return new ICSSNodeList() {
			@Override
			public int getLength() {
				return children.size();
			}

			@Override
			public ICSSNode item(int index) {
				return index >= 0 && index < children.size() ? children.get(index) : null;
			}
		};
	}

	@Override
	public ICSSNamedNodeMap getAttributes() {
		return new ICSSNamedNodeMap() {
			@Override
			public int getLength() {
				return attributes.size();
			}

			@Override
			public ICSSAttr item(int index) {
				return index >= 0 && index < attributes.size() ? attributes.get(index) : null;
			}
		};
	}

	@Override
	public ICSSDocument getOwnerDocument() {
		return ownerDocument;
	}

	public int getStartOffset() {
		return startOffset;
	}

	public int getEndOffset() {
		return endOffset;
	}

	void appendChild(ICSSNode child) {
		children.add(child);
	}

	void addAttribute(ICSSAttr attr) {
		attributes.add(attr);
	}

	void setOwnerDocument(ICSSDocument ownerDocument) {
		this.ownerDocument = ownerDocument;
	}

	void setRange(int startOffset, int endOffset) {
		this.startOffset = startOffset;
		this.endOffset = endOffset;
	}
}
