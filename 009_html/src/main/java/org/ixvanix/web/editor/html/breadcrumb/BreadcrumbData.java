package org.ixvanix.web.editor.html.breadcrumb;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One step of the breadcrumb: a node of the tag path and its children.
 */
public class BreadcrumbData {

    private Node self;
    private NodeList children;

    public BreadcrumbData(Node self, NodeList children) {
        this.self = self;
        this.children = children;
    }

    public Node getSelf() {
        return self;
    }

    public NodeList getChildren() {
        return children;
    }
}
