/*
 * Stand-in for WST html.core's HTMLPropertyDeclaration (no registry serves WST html): the HTML
 * property of a content-model node; only the member the callers use.
 */
package org.eclipse.wst.html.core.internal.contentmodel;

public interface HTMLPropertyDeclaration {

	boolean isJSP();
}
