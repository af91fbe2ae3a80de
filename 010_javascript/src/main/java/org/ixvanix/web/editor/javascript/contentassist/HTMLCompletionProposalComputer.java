package org.ixvanix.web.editor.javascript.contentassist;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.wst.html.core.internal.document.ElementStyleImpl;
import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.xml.core.internal.contentmodel.CMDocument;
import org.eclipse.wst.xml.core.internal.contentmodel.CMElementDeclaration;
import org.eclipse.wst.xml.core.internal.contentmodel.CMNamedNodeMap;
import org.eclipse.wst.xml.core.internal.contentmodel.CMNode;
import org.eclipse.wst.xml.core.internal.contentmodel.modelquery.ModelQuery;
import org.eclipse.wst.xml.core.internal.modelquery.ModelQueryUtil;
import org.ixvanix.web.editor.javascript.util.JavaScriptEditorUtil;

/**
 * Proposes HTML markup inside a JavaScript string literal: the elements the context element may
 * hold, and the attributes of the tag being typed, from the HTML content model.
 */
public class HTMLCompletionProposalComputer {

	private final StringLiteralCompletionProposalComputer owner;

	public HTMLCompletionProposalComputer(StringLiteralCompletionProposalComputer owner) {
		this.owner = owner;
	}

	public StringLiteralCompletionProposalComputer getOwner() {
		return owner;
	}

	/**
	 * The caret must be inside the literal, after its opening quote.
	 */
	public boolean validateRequest(int offset, ASTNode literal) {
		int start = literal.getStartPosition();
		return offset > start && offset <= start + literal.getLength();
	}

	/**
	 * Returns the markup typed between the opening quote and the caret after its last '>', e.g.
	 * "&lt;di" for "&lt;p>x&lt;/p>&lt;di|".
	 */
	public String getMatchingString(String unquoted, ASTNode literal, int offset) {
		if (unquoted == null) {
			return null;
		}
		int typedLength = Math.min(Math.max(offset - literal.getStartPosition() - 1, 0), unquoted.length());
		String typed = unquoted.substring(0, typedLength);
		return typed.substring(typed.lastIndexOf('>') + 1);
	}

	/**
	 * Adds the proposals for the markup prefix in the context element and returns the list.
	 * Attribute values use the quote the JavaScript string does not use.
	 */
	public List<ICompletionProposal> getHTMLProposals(List<ICompletionProposal> proposals,
			ElementStyleImpl contextElement, IStructuredModel model, String prefix, String quoteChar, int offset) {
		ModelQuery modelQuery = ModelQueryUtil.getModelQuery(model);
		if (modelQuery == null || prefix == null) {
			return proposals;
		}
		int tagStart = prefix.lastIndexOf('<');
		String tagText = tagStart < 0 ? "" : prefix.substring(tagStart + 1);
		int space = indexOfWhitespace(tagText);
		if (tagStart >= 0 && space >= 0) {
			// attribute names of the tag being typed
			String attributePrefix = tagText.substring(tagText.lastIndexOf(' ') + 1);
			if (attributePrefix.indexOf('=') >= 0) {
				return proposals;
			}
			CMDocument cmDocument = modelQuery.getCorrespondingCMDocument(contextElement);
			CMNode tag = cmDocument == null ? null
					: cmDocument.getElements().getNamedItem(tagText.substring(0, space).toLowerCase());
			if (!(tag instanceof CMElementDeclaration)) {
				return proposals;
			}
			String valueQuote = "'".equals(quoteChar) ? "\"" : "'";
			CMNamedNodeMap attributes = ((CMElementDeclaration) tag).getAttributes();
			for (Iterator<?> it = attributes.iterator(); it.hasNext();) {
				String name = ((CMNode) it.next()).getNodeName();
				if (name.startsWith(attributePrefix.toLowerCase())) {
					proposals.add(new StringLiteralCompletionProposal(name + "=" + valueQuote + valueQuote,
							offset - attributePrefix.length(), attributePrefix.length(),
							JavaScriptEditorUtil.createImageDescriptor("xml", "icons/full/tobj16/attribute_obj.png"),
							name, 99));
				}
			}
			return proposals;
		}
		// elements the context element may hold
		CMElementDeclaration declaration = modelQuery.getCMElementDeclaration(contextElement);
		if (declaration == null) {
			return proposals;
		}
		String namePrefix = tagText.toLowerCase();
		int replaceOffset = tagStart < 0 ? offset : offset - tagText.length() - 1;
		List<?> content = modelQuery.getAvailableContent(contextElement, declaration, ModelQuery.INCLUDE_CHILD_NODES);
		for (Object node : content) {
			if (node instanceof CMElementDeclaration) {
				String name = ((CMElementDeclaration) node).getElementName().toLowerCase();
				if (name.startsWith(namePrefix)) {
					String markup = "<" + name + "></" + name + ">";
					proposals.add(new StringLiteralCompletionProposal(markup, replaceOffset, offset - replaceOffset,
							JavaScriptEditorUtil.createImageDescriptor("html", "icons/full/tobj16/tag.png"),
							name, 99));
				}
			}
		}
		return proposals;
	}

	private static int indexOfWhitespace(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (Character.isWhitespace(text.charAt(i))) {
				return i;
			}
		}
		return -1;
	}
}
