/*
 * Root object of a WebWidgetHtml document, holding the tag definitions and the global attributes
 * that sit under it.
 */
package org.ixvanix.web.editor.html.contentassist.proposals.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "WebWidgetHtml")
public class WebWidgetHtml {

    protected Tags tags;

    protected Attrs globalAttrs;


    public Tags getTags() {
        return tags;
    }

    public void setTags(Tags value) {
        this.tags = value;
    }


    public Attrs getGlobalAttrs() {
        return globalAttrs;
    }

    public void setGlobalAttrs(Attrs value) {
        this.globalAttrs = value;
    }
}
