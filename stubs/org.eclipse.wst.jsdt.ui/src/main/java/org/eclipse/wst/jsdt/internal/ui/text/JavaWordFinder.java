/* Stand-in for JSDT UI (org.eclipse.wst.jsdt.ui): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.ui.text;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;

public class JavaWordFinder {

	/** The identifier around an offset (empty region between two non-identifier characters), or null. */
	public static IRegion findWord(IDocument document, int offset) {
		try {
			int start = offset;
			while (start > 0 && Character.isJavaIdentifierPart(document.getChar(start - 1))) {
				start--;
			}
			int end = offset;
			int length = document.getLength();
			while (end < length && Character.isJavaIdentifierPart(document.getChar(end))) {
				end++;
			}
			return new Region(start, end - start);
		} catch (BadLocationException e) {
			return null;
		}
	}
}
