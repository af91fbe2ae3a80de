/*
 * Stand-in for WST css.core's CSSStyleRuleImpl (no registry serves WST css): a style rule from
 * its selector to its closing brace; its first attribute holds the selector text.
 */
package org.eclipse.wst.css.core.internal.document;

import org.eclipse.wst.css.core.internal.provisional.document.ICSSAttr;
import org.eclipse.wst.css.core.internal.provisional.document.ICSSDocument;
import org.eclipse.wst.css.core.internal.provisional.document.ICSSNode;

public class CSSStyleRuleImpl extends CSSNodeImpl {

	public static final String SELECTOR = "selector"; //$NON-NLS-1$

	CSSStyleRuleImpl(ICSSDocument ownerDocument, int startOffset, int endOffset, final String selectorText) {
		super(ownerDocument, startOffset, endOffset);
		addAttribute(new ICSSAttr() {
			@Override
			public String getName() {
				return SELECTOR;
			}

			@Override
			public String getValue() {
				return selectorText;
			}

			@Override
			public ICSSNode getOwnerCSSNode() {
				return CSSStyleRuleImpl.this;
			}
		});
	}
}
