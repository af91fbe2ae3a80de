/*
 * Stand-in for WST html.core's HTMLModelParserAdapter (no registry serves WST html): tells the
 * served XML model parser that void elements (img, link, br...) hold no content, so the markup
 * after them becomes their siblings.
 */
package org.eclipse.wst.html.core.internal.document;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.eclipse.wst.sse.core.internal.provisional.INodeNotifier;
import org.eclipse.wst.xml.core.internal.document.ModelParserAdapter;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMElement;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HTMLModelParserAdapter implements ModelParserAdapter {

	private static final Set<String> VOID_ELEMENTS = new HashSet<String>(Arrays.asList("area", "base", "br", "col", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"embed", "hr", "img", "input", "link", "meta", "param", "source", "track", "wbr")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$

	static boolean isVoid(Element element) {
		return VOID_ELEMENTS.contains(element.getNodeName().toLowerCase(Locale.ENGLISH));
	}

	@Override
	public boolean isAdapterForType(Object type) {
		return type == ModelParserAdapter.class;
	}

	@Override
	public void notifyChanged(INodeNotifier notifier, int eventType, Object changedFeature, Object oldValue, Object newValue, int pos) {
	}

	@Override
	public boolean canBeImplicitTag(Element element) {
		return false;
	}

	@Override
	public boolean canBeImplicitTag(Element element, Node child) {
		return false;
	}

	@Override
	public boolean canContain(Element element, Node child) {
		return !isVoid(element);
	}

	@Override
	public Element createCommentElement(Document document, String data, boolean isJSPTag) {
		return null;
	}

	@Override
	public Element createImplicitElement(Document document, Node parent, Node child) {
		return null;
	}

	@Override
	public String getFindRootName(String tagName) {
		return null;
	}

	@Override
	public boolean isEndTag(IDOMElement element) {
		return element.isEndTag();
	}

	@Override
	public boolean isEndTagOmissible(Element element) {
		return isVoid(element);
	}
}
