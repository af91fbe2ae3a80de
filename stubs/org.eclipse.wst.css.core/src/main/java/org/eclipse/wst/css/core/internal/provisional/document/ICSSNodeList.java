/*
 * Stand-in for WST css.core's ICSSNodeList (no registry serves WST css).
 */
package org.eclipse.wst.css.core.internal.provisional.document;

public interface ICSSNodeList {

	int getLength();

	ICSSNode item(int index);
}
