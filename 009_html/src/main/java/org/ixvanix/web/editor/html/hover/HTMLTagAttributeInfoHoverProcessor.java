/*
 * Works out which attribute of a start tag is under the mouse and hands it to the info provider,
 * together with the tag's HTML content-model declarations. From the hover offset it reads the DOM
 * node and the flat document region. It then finds the attribute name region, plus the value
 * region when there is one. Finally it looks the element and the attribute up in the HTML content
 * model. A missing piece at any step yields null, meaning no hover.
 */
package org.ixvanix.web.editor.html.hover;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.wst.html.core.internal.contentmodel.HTMLCMDocumentFactory;
import org.eclipse.wst.html.core.internal.provisional.contentmodel.CMDocType;
import org.eclipse.wst.sse.core.StructuredModelManager;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.core.internal.provisional.IndexedRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocument;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocumentRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.ITextRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.ITextRegionList;
import org.eclipse.wst.xml.core.internal.contentmodel.CMDocument;
import org.eclipse.wst.xml.core.internal.contentmodel.CMElementDeclaration;
import org.eclipse.wst.xml.core.internal.contentmodel.CMNode;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;
import org.eclipse.wst.xml.core.internal.regions.DOMRegionContext;

/**
 * Hover information on an attribute of a start tag (its name or its value), computed by
 * {@link HTMLMarkupTagInfoProvider}: a String, an
 * {@link org.ixvanix.web.editor.html.hover.ui.HTMLEditorBrowserInformationControlInput} or null
 * elsewhere.
 */
@SuppressWarnings("restriction")
public class HTMLTagAttributeInfoHoverProcessor {

    private final HTMLMarkupTagInfoProvider infoProvider = new HTMLMarkupTagInfoProvider();

    public Object getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
        // Only structured documents have the model and region structure this method needs, so any
        // other document gets no hover.
        if (hoverRegion == null || !(textViewer.getDocument() instanceof IStructuredDocument)) {
            return null;
        }
        int offset = hoverRegion.getOffset();
        IStructuredDocument document = (IStructuredDocument) textViewer.getDocument();
        // The model is borrowed for reading and must be released, which the finally block does on
        // every return path. Null means no model is open for this document.
        IStructuredModel model = StructuredModelManager.getModelManager().getExistingModelForRead(document);
        if (model == null) {
            return null;
        }
        try {
            IndexedRegion treeNode = model.getIndexedRegion(offset);
            IStructuredDocumentRegion flatNode = document.getRegionAtCharacterOffset(offset);
            if (!(treeNode instanceof IDOMNode) || flatNode == null) {
                return null;
            }
            ITextRegion region = flatNode.getRegionAtCharacterOffset(offset);
            ITextRegionList regions = flatNode.getRegions();
            int index = regions.indexOf(region);
            if (index < 0) {
                return null;
            }
            ITextRegion nameRegion = null;
            ITextRegion valueRegion = null;
            if (DOMRegionContext.XML_TAG_ATTRIBUTE_VALUE.equals(region.getType())) {
                valueRegion = region;
                // Over a value, the loop walks back to the nearest preceding attribute name. For
                // example, regions [name, =, value] with the value at index 2 find the name at
                // index 0.
                for (int i = index - 1; i >= 0 && nameRegion == null; i--) {
                    if (DOMRegionContext.XML_TAG_ATTRIBUTE_NAME.equals(regions.get(i).getType())) {
                        nameRegion = regions.get(i);
                    }
                }
            } else if (DOMRegionContext.XML_TAG_ATTRIBUTE_NAME.equals(region.getType())) {
                nameRegion = region;
                // Over a name, the value sits two regions on, after the equals region. An
                // attribute with no value leaves valueRegion null.
                if (index + 2 < regions.size() && DOMRegionContext.XML_TAG_ATTRIBUTE_VALUE.equals(regions.get(index + 2).getType())) {
                    valueRegion = regions.get(index + 2);
                }
            }
            if (nameRegion == null) {
                return null;
            }
            IDOMNode node = (IDOMNode) treeNode;
            // Lower-casing makes 'HREF' and 'href' look up the same declaration.
            String attName = flatNode.getText(nameRegion).toLowerCase();
            String attValue = valueRegion == null ? null : flatNode.getText(valueRegion);

            CMDocument cmDocument = HTMLCMDocumentFactory.getCMDocument(CMDocType.HTML_DOC_TYPE);
            // The element is looked up by the node's name in the HTML doctype's model, and an
            // unknown tag gives no hover.
            CMElementDeclaration elementDeclaration = (CMElementDeclaration) cmDocument.getElements().getNamedItem(node.getNodeName());
            if (elementDeclaration == null) {
                return null;
            }
            // This may be null for an attribute the model does not know; the provider receives it
            // anyway.
            CMNode attributeDeclaration = elementDeclaration.getAttributes().getNamedItem(attName);
            return infoProvider.getInfo(node, flatNode, elementDeclaration, attributeDeclaration, attName, attValue);
        } finally {
            model.releaseFromRead();
        }
    }
}
