/*
 * Stand-in for WST css.core's ICSSDocument (no registry serves WST css): a parsed style sheet.
 */
package org.eclipse.wst.css.core.internal.provisional.document;

public interface ICSSDocument extends ICSSNode {

	ICSSModel getModel();
}
