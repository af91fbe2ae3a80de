/*
 * Stand-in for WST html.core's HTMLDocumentLoader (no registry serves WST html): the served XML
 * loader whose parser reads the content of script and style elements as one block of text.
 */
package org.eclipse.wst.html.core.internal.modelhandler;

import org.eclipse.wst.sse.core.internal.document.IDocumentLoader;
import org.eclipse.wst.sse.core.internal.ltk.parser.BlockMarker;
import org.eclipse.wst.sse.core.internal.ltk.parser.RegionParser;
import org.eclipse.wst.xml.core.internal.encoding.XMLDocumentLoader;
import org.eclipse.wst.xml.core.internal.parser.XMLSourceParser;
import org.eclipse.wst.xml.core.internal.regions.DOMRegionContext;

public class HTMLDocumentLoader extends XMLDocumentLoader {

	@Override
	public RegionParser getParser() {
		RegionParser parser = super.getParser();
		if (parser instanceof XMLSourceParser) {
			((XMLSourceParser) parser).addBlockMarker(new BlockMarker("script", null, DOMRegionContext.BLOCK_TEXT, false)); //$NON-NLS-1$
			((XMLSourceParser) parser).addBlockMarker(new BlockMarker("style", null, DOMRegionContext.BLOCK_TEXT, false)); //$NON-NLS-1$
		}
		return parser;
	}

	@Override
	public IDocumentLoader newInstance() {
		return new HTMLDocumentLoader();
	}
}
