/*
 * Stand-in for WST css.core's ICSSModel (no registry serves WST css): the structured model of a
 * style sheet.
 */
package org.eclipse.wst.css.core.internal.provisional.document;

import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;

public interface ICSSModel extends IStructuredModel {

	ICSSDocument getDocument();
}
