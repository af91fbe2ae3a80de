/*
 * Stand-in for WST css.core's ICSSAttr (no registry serves WST css): the selector attribute of
 * a rule.
 */
package org.eclipse.wst.css.core.internal.provisional.document;

public interface ICSSAttr {

	String getName();

	String getValue();

	ICSSNode getOwnerCSSNode();
}
