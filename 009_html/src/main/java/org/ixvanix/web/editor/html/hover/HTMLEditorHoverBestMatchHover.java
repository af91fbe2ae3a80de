/*
 * Hover for the HTML editor that first asks HTMLTagAttributeInfoHoverProcessor for information
 * about a tag attribute or value, and falls back to the inherited best-match lookup. A plain
 * String result is wrapped in HTMLEditorBrowserInformationControlInput, and the creator returned
 * here supplies the HTMLHoverInformationControl that displays it.
 */
package org.ixvanix.web.editor.html.hover;

import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.wst.sse.ui.internal.taginfo.BestMatchHover;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.web.editor.html.hover.ui.HTMLEditorBrowserInformationControlInput;
import org.ixvanix.web.editor.html.hover.ui.HTMLHoverInformationControlCreator;

public class HTMLEditorHoverBestMatchHover extends BestMatchHover {

    protected static final Logger logger = LoggerFactory.getLogger(HTMLEditorHoverBestMatchHover.class);


    public HTMLEditorHoverBestMatchHover(ITextHover[] infoTagHovers) {
        super(infoTagHovers);
    }


    public HTMLEditorHoverBestMatchHover(String partitionType) {
        super(partitionType);
    }


    @Override
    public IInformationControlCreator getHoverControlCreator() {
        return new HTMLHoverInformationControlCreator();
    }


    @Override
    public Object getHoverInfo2(ITextViewer textViewer, IRegion hoverRegion) {
        Object information = null;
        // A new processor is made on each hover, so it carries no state from one hover to the
        // next.
        HTMLTagAttributeInfoHoverProcessor tagAttributeInfoHoverProcessor = new HTMLTagAttributeInfoHoverProcessor();

        /****** check if hover is over Tag attribute / value **********/
        information = tagAttributeInfoHoverProcessor.getHoverInfo(textViewer, hoverRegion);

        /******* if the hover is not over a tag-attribute / value; fallback *******/
        if (information == null) {
            // Reached only when the processor returns null; any non-null answer, even empty text,
            // wins over the inherited hovers.
            information = super.getHoverInfo2(textViewer, hoverRegion);
        }

        // Wrapping gives the hover control a single input type for text; non-String results and
        // null pass through unchanged.
        if (information instanceof String) {
            information = new HTMLEditorBrowserInformationControlInput((String) information);
        }

        return information;
    }
}
