/*
 * Stand-in for WST html.core's CMDocType (no registry serves WST html).
 */
package org.eclipse.wst.html.core.internal.provisional.contentmodel;

public interface CMDocType {

	String HTML_DOC_TYPE = "HTML"; //$NON-NLS-1$
}
