/*
 * Registry that JAXB uses to find the model classes when the context is built from this package's
 * name, as WebWidgetHtmlHandler does; each method just returns a new, empty instance.
 */
package org.ixvanix.web.editor.html.contentassist.proposals.model;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public Attrs createAttrs() {
        return new Attrs();
    }

    public Tags createTags() {
        return new Tags();
    }

    public Attr createAttr() {
        return new Attr();
    }

    public WebWidgetHtml createWebWidgetHtml() {
        return new WebWidgetHtml();
    }

    public Tag createTag() {
        return new Tag();
    }
}
