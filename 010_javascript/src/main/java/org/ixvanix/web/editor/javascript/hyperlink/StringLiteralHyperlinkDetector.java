/*
 * Offers a hyperlink on the word under the mouse when that word sits inside a string literal
 * passed as the first argument to getElementById, getElementsByName, getElementsByTagName,
 * querySelector or $. detectHyperlinks finds the word's bounds, takes the editor's cached AST and
 * walks it with HyperlinkCandidateVisitor, which checks each string literal against those bounds.
 * The visitor reports a match by throwing HyperlinkCandidateFoundException, which both stops the
 * walk and carries the selector kind and literal value back to build a StringLiteralHyperLink for
 * the editor's file.
 */
package org.ixvanix.web.editor.javascript.hyperlink;

import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.hyperlink.AbstractHyperlinkDetector;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.ASTVisitor;
import org.eclipse.wst.jsdt.core.dom.FunctionInvocation;
import org.eclipse.wst.jsdt.core.dom.JavaScriptUnit;
import org.eclipse.wst.jsdt.core.dom.SimpleName;
import org.eclipse.wst.jsdt.core.dom.StringLiteral;
import org.eclipse.wst.jsdt.internal.ui.JavaScriptPlugin;
import org.eclipse.wst.jsdt.internal.ui.javaeditor.ASTProvider;
import org.eclipse.wst.jsdt.internal.ui.javaeditor.EditorUtility;
import org.eclipse.wst.jsdt.internal.ui.javaeditor.JavaEditor;
import org.eclipse.wst.jsdt.internal.ui.text.JavaWordFinder;
import org.ixvanix.web.editor.javascript.JavaScriptEditorConstants;

public class StringLiteralHyperlinkDetector extends AbstractHyperlinkDetector
		implements JavaScriptEditorConstants {

	@Override
	public IHyperlink[] detectHyperlinks(ITextViewer textViewer, IRegion region,
			boolean canShowMultipleHyperlinks) {
		ITextEditor textEditor = (ITextEditor) getAdapter(ITextEditor.class);

		// Only a JavaScript editor can supply the element, document and file input used below;
		// anything else gets no link.
		if (region == null || !(textEditor instanceof JavaEditor)) {
			return null;
		}

		int offset = region.getOffset();

		IJavaScriptElement input = EditorUtility.getEditorInputJavaElement(
				textEditor, false);

		if (input == null) {
			return null;
		}

		IDocument document = textEditor.getDocumentProvider().getDocument(
				textEditor.getEditorInput());

		// The word region excludes the quotes, so the visitor compares it against literal bounds
		// widened by one character on each side.
		IRegion wordRegion = JavaWordFinder.findWord(document, offset);

		if (wordRegion == null) {
			return null;
		}

		StringLiteralHyperLinkOpenInformation linkInformation = null;
		// WAIT_NO returns whatever AST is cached without blocking; if none is ready, no link is
		// offered this time.
		JavaScriptUnit ast = JavaScriptPlugin.getDefault().getASTProvider()
				.getAST(input, ASTProvider.WAIT_NO, null);
		if (ast != null) {
			int start = wordRegion.getOffset();
			int end = start + wordRegion.getLength();

			HyperlinkCandidateVisitor visitor = new HyperlinkCandidateVisitor(
					start, end);
			try {
				// A walk that completes without throwing means no literal matched, and
				// linkInformation stays null.
				ast.accept(visitor);
			} catch (HyperlinkCandidateVisitor.HyperlinkCandidateFoundException e) {
				linkInformation = e
						.getStringLiteralHyperLinkOpenInformation();
				// A candidate typed NONE is dropped rather than linked.
				if (linkInformation.getType() == AdvanceStringLiteralHyperlinkType.NONE) {
					return null;
				}
			}
			// fFoundCandidate is set just before the exception is thrown, so this holds only on
			// the catch path; the link also needs a workspace file behind the editor.
			if (visitor.fFoundCandidate
					&& textEditor.getEditorInput() instanceof IFileEditorInput) {
				return new IHyperlink[] {
						new StringLiteralHyperLink(textEditor, wordRegion,
								linkInformation, ((IFileEditorInput) textEditor
										.getEditorInput()).getFile()) };
			}
		}

		return null;
	}

	/**
	 * Acts only on string literals, comparing their bounds to the word region held in fStartOffset
	 * and fEndOffset (end exclusive). The type field is shared state: isValidLinkPosition writes
	 * it and isCandidate copies it into the exception.
	 */
	private static class HyperlinkCandidateVisitor extends ASTVisitor {

		protected boolean fFoundCandidate = false;
		private int fStartOffset;
		private int fEndOffset;
		private AdvanceStringLiteralHyperlinkType type;

		protected HyperlinkCandidateVisitor(int start, int end) {
			this.fStartOffset = start;
			this.fEndOffset = end;
		}

		@Override
		public void preVisit(ASTNode node) {
			switch (node.getNodeType()) {
			case 45: // string literal
				isCandidate(node);
				break;
			}
		}

		private void isCandidate(final ASTNode n) {
			if (!this.fFoundCandidate) {
				int start = n.getStartPosition();
				int end = start + n.getLength();
				ASTNode parent = n.getParent();
				if (parent != null && parent instanceof FunctionInvocation) {
					boolean validLinkPosition = isValidLinkPosition(parent);

					// Plain case: the literal is the word plus one quote on each side, e.g. "main"
					// at 20..26 with the word at 21..25.
					if (validLinkPosition && start == fStartOffset - 1
							&& end == fEndOffset + 1 ) {
						this.fFoundCandidate = true;
						throw new HyperlinkCandidateFoundException(type, ((StringLiteral)n).getLiteralValue());
					} else if (validLinkPosition && n instanceof StringLiteral) {
						// Selector case: the word region leaves out a leading # or ., so the
						// literal must begin two characters before the word.
						String escapedValue = ((StringLiteral) n).getEscapedValue();
						
						if (escapedValue != null && (escapedValue.startsWith("'") || escapedValue.startsWith("\""))) {
							// Strips the first and last characters, taken as the quote pair,
							// before testing the selector prefix.
							escapedValue = escapedValue.substring(1, escapedValue.length() - 1);
						}
						// E.g. "#menu" at 10..17 with the word menu at 12..16: 10 == 12 - 2 and 17
						// == 16 + 1.
						if (escapedValue != null && (escapedValue.startsWith("#") || escapedValue.startsWith("."))
								&& start == fStartOffset - 2
								&& end == fEndOffset + 1) {
							this.fFoundCandidate = true;
							throw new HyperlinkCandidateFoundException(type, ((StringLiteral)n).getLiteralValue());
						}
					}
				}
			}
		}

		/**
		 * Returns true only when the widened word region lies within the argument at index 0 and
		 * the function name is one of the five recognised names; type gets the matching kind, or
		 * NONE for any other name.
		 */
		private boolean isValidLinkPosition(ASTNode parent) {
			boolean isValid = false;
			List arguments = ((FunctionInvocation) parent).arguments();
			if (arguments == null || arguments.size() <= 0) {
				return isValid;
			}
			for (int i = 0; i < arguments.size(); i++) {
				ASTNode argument = (ASTNode) arguments.get(i);
				int startPosition = argument.getStartPosition();
				int length = argument.getLength();
				if (fStartOffset - 1 >= startPosition
						&& fEndOffset + 1 <= startPosition + length && i == 0) {
					SimpleName simpleName = ((FunctionInvocation) parent).getName();
					if (simpleName != null) {
						String identifier = simpleName.getIdentifier();
						if (identifier != null && identifier.equals("getElementById")) { //$NON-NLS-1$
							isValid = true;
							type = AdvanceStringLiteralHyperlinkType.ID;
						} else if (identifier != null && identifier.equals("getElementsByName")) { //$NON-NLS-1$
							isValid = true;
							type = AdvanceStringLiteralHyperlinkType.NAME;
						} else if (identifier != null && identifier.equals("getElementsByTagName")) { //$NON-NLS-1$
							isValid = true;
							type = AdvanceStringLiteralHyperlinkType.TAG;
						} else if (identifier != null
								&& (identifier.equals("querySelector") || identifier.equals("$"))) { //$NON-NLS-1$ //$NON-NLS-2$
							isValid = true;
							type = AdvanceStringLiteralHyperlinkType.QUERY_SELECTOR;
						} else {
							type = AdvanceStringLiteralHyperlinkType.NONE;
						}
					}
				}
			}
			return isValid;
		}
		
		/**
		 * Unchecked so it can escape ASTVisitor's callbacks; it unwinds the walk and carries the
		 * result to detectHyperlinks.
		 */
		private static class HyperlinkCandidateFoundException extends
				RuntimeException {
			private static final long serialVersionUID = 1L;
			private StringLiteralHyperLinkOpenInformation linkInformation = null;

			HyperlinkCandidateFoundException(AdvanceStringLiteralHyperlinkType type, String linkText) {
				linkInformation = new StringLiteralHyperLinkOpenInformation(type, linkText);
			}

			public StringLiteralHyperLinkOpenInformation getStringLiteralHyperLinkOpenInformation() {
				return linkInformation;
			}
		}

	}

}
