/*
 * Stand-in for WST css.core's ICSSNamedNodeMap (no registry serves WST css).
 */
package org.eclipse.wst.css.core.internal.provisional.document;

public interface ICSSNamedNodeMap {

	int getLength();

	/** @return the attribute at index, or null */
	ICSSAttr item(int index);
}
