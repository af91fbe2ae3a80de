/*
 * Stand-in for WST css.core's CSSModelImpl (no registry serves WST css): the structured model of
 * a style sheet. The text is parsed by the CSS parser from Maven Central (cssparser); each style
 * rule becomes a node spanning its selector up to its closing brace.
 */
package org.eclipse.wst.css.core.internal.document;

import java.io.IOException;
import java.io.StringReader;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.wst.css.core.internal.provisional.document.ICSSDocument;
import org.eclipse.wst.css.core.internal.provisional.document.ICSSModel;
import org.eclipse.wst.sse.core.internal.model.AbstractStructuredModel;
import org.eclipse.wst.sse.core.internal.provisional.IndexedRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocument;
import org.eclipse.wst.sse.core.internal.document.StructuredDocumentFactory;
import org.eclipse.wst.xml.core.internal.parser.XMLSourceParser;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.Locator;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleSheet;

import com.steadystate.css.parser.CSSOMParser;
import com.steadystate.css.parser.SACParserCSS3;
import com.steadystate.css.userdata.UserDataConstants;

public class CSSModelImpl extends AbstractStructuredModel implements ICSSModel {

	private CSSStyleSheetImpl document;

	public CSSModelImpl() {
		document = new CSSStyleSheetImpl(this);
	}

	/**
	 * Parses the text into this model's structured document and style rules.
	 */
	public void load(String text) {
		IStructuredDocument structuredDocument = StructuredDocumentFactory.getNewStructuredDocumentInstance(new XMLSourceParser());
		structuredDocument.set(text);
		setStructuredDocument(structuredDocument);
		document = new CSSStyleSheetImpl(this);
		CSSOMParser parser = new CSSOMParser(new SACParserCSS3());
		parser.setErrorHandler(null);
		try {
			CSSStyleSheet sheet = parser.parseStyleSheet(new InputSource(new StringReader(text)), null, null);
			addRules(sheet.getCssRules(), text, structuredDocument);
		} catch (IOException e) {
			// nothing read: the style sheet has no rules
		}
		document.setRange(0, text.length());
	}

	private void addRules(CSSRuleList rules, String text, IStructuredDocument structuredDocument) {
		for (int i = 0; i < rules.getLength(); i++) {
			CSSRule rule = rules.item(i);
			if (rule.getType() == CSSRule.MEDIA_RULE) {
				addRules(((CSSMediaRule) rule).getCssRules(), text, structuredDocument);
				continue;
			}
			if (rule.getType() != CSSRule.STYLE_RULE) {
				continue;
			}
			Object locator = ((com.steadystate.css.dom.CSSOMObject) rule).getUserData(UserDataConstants.KEY_LOCATOR);
			if (!(locator instanceof Locator)) {
				continue;
			}
			int start;
			try {
				start = structuredDocument.getLineOffset(((Locator) locator).getLineNumber() - 1) + ((Locator) locator).getColumnNumber() - 1;
			} catch (BadLocationException e) {
				continue;
			}
			int open = text.indexOf('{', start);
			if (open < 0) {
				continue;
			}
			int end = findClosingBrace(text, open);
			String selector = text.substring(start, open).trim();
			document.appendChild(new CSSStyleRuleImpl(document, start, end, selector));
		}
	}

	/**
	 * @return the offset after the brace that closes the block opened at open, skipping strings
	 *         and comments
	 */
	private static int findClosingBrace(String text, int open) {
		int depth = 0;
		for (int i = open; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"' || c == '\'') {
				int close = text.indexOf(c, i + 1);
				i = close < 0 ? text.length() : close;
			} else if (c == '/' && i + 1 < text.length() && text.charAt(i + 1) == '*') {
				int close = text.indexOf("*/", i + 2); //$NON-NLS-1$
				i = close < 0 ? text.length() : close + 1;
			} else if (c == '{') {
				depth++;
			} else if (c == '}' && --depth == 0) {
				return i + 1;
			}
		}
		return text.length();
	}

	@Override
	public ICSSDocument getDocument() {
		return document;
	}

	@Override
	public IndexedRegion getIndexedRegion(int offset) {
		return null;
	}
}
