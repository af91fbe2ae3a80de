/*
 * Stand-in for WST css.core's ICSSNode (no registry serves WST css): a node of a parsed style
 * sheet, with only the members the web editor calls.
 */
package org.eclipse.wst.css.core.internal.provisional.document;

public interface ICSSNode {

	ICSSNodeList getChildNodes();

	ICSSNamedNodeMap getAttributes();

	ICSSDocument getOwnerDocument();
}
