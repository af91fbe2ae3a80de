/*
 * Records one element that WebFileDeleteChange replaced with a comment: its parent, a deep clone
 * of it and its source text, all set once in the constructor and only read afterwards.
 */
package org.ixvanix.web.editor.html.refactoring;

import org.w3c.dom.Node;

public class DeleteRefactorUndoData {
	private Node parentNode = null;
	private Node deletedNode = null;
	private String deletedNodeSource = null;
	
	public DeleteRefactorUndoData(Node parentNode, Node deletedNode, String deletedNodeSource) {
		this.parentNode = parentNode;
		this.deletedNode = deletedNode;
		this.deletedNodeSource = deletedNodeSource;
	}
	
	public Node getParentNode() {
		return this.parentNode;
	}
	
	public Node getDeletedNode() {
		return this.deletedNode;
	}
	
	public String getDeletedNodeSource() {
		return this.deletedNodeSource;
	}
}
