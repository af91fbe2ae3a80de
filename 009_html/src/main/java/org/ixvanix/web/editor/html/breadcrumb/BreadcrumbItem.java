/*
 * Builds one crumb of the editor's breadcrumb as a small composite: an optional '>' separator,
 * then a link naming a DOM node. Clicking the link selects and reveals the node's source range in
 * the HTML editor, but only when the node is an indexed region. Zero margins and the breadcrumb
 * background let the crumbs sit flush in a row.
 */
package org.ixvanix.web.editor.html.breadcrumb;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.wst.sse.core.internal.provisional.IndexedRegion;
import org.ixvanix.web.editor.html.HTMLAdvancedFeatureConstants;
import org.ixvanix.web.editor.html.HTMLEditor;
import org.w3c.dom.Node;

/**
 * One crumb of the breadcrumb: the name of a node of the tag path; a click selects the node in
 * the editor.
 */
public class BreadcrumbItem extends Composite implements HTMLAdvancedFeatureConstants {

    private final Node self;

    public BreadcrumbItem(final HTMLEditor editor, Composite parent, int style, Node self) {
        super(parent, style);
        this.self = self;
        RowLayout layout = new RowLayout(SWT.HORIZONTAL);
        layout.marginTop = layout.marginBottom = layout.marginLeft = layout.marginRight = 0;
        setLayout(layout);
        setBackground(BREADCRUMB_BACKGROUND);

        // The separator is left out when the node has no parent or its parent is the document
        // node, so the first crumb has no leading '>'.
        if (self.getParentNode() != null && self.getParentNode().getNodeType() != Node.DOCUMENT_NODE) {
            Label separator = new Label(this, SWT.NONE);
            separator.setBackground(BREADCRUMB_BACKGROUND);
            separator.setText(">");
        }
        Link link = new Link(this, SWT.NONE);
        link.setBackground(BREADCRUMB_BACKGROUND);
        link.setText("<a>" + getLabel(self) + "</a>");
        link.addListener(SWT.Selection, e -> {
            // Nodes that are not indexed regions carry no offsets, so clicking them does nothing.
            if (this.self instanceof IndexedRegion) {
                IndexedRegion region = (IndexedRegion) this.self;
                editor.selectAndReveal(region.getStartOffset(), region.getLength());
            }
        });
        pack();
    }

    private static String getLabel(Node node) {
        switch (node.getNodeType()) {
        case Node.ELEMENT_NODE:
            return node.getNodeName();
        case Node.TEXT_NODE:
            return "#text";
        case Node.COMMENT_NODE:
            return "#comment";
        default:
            return node.getNodeName();
        }
    }

    public Node getSelf() {
        return self;
    }
}
