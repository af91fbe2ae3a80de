/*
 * Value object passed to the HTML hover control: HTML content plus the CSS rules found, an input
 * type, a linked workspace file and a DOM node, all of which can be set after construction.
 */
package org.ixvanix.web.editor.html.hover.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;

public class HTMLEditorBrowserInformationControlInput {

    public enum InputType {
        HTML, CSS, IMAGE, JS, NONE
    }

    private String content;

    /**
     * Starts empty so that addCssRuleInfo works at once; setfFoundCSSList replaces the list, and
     * later adds go into whatever list was passed in.
     */
    private List<CSSRuleInfo> fFoundCSSList = new ArrayList<CSSRuleInfo>();

    /**
     * Null until setInputType is called; the constructor does not set it to NONE.
     */
    private InputType inputType;

    private IFile linkedResource;

    private IDOMNode domNode;


    public HTMLEditorBrowserInformationControlInput(String content) {
        this.content = content;
    }


    /**
     * Returns the constructor's content, or the last value set through setHtml.
     */
    public String getHtml() {
        return content;
    }


    public void setHtml(String html) {
        this.content = html;
    }


    public List<CSSRuleInfo> getfFoundCSSList() {
        return fFoundCSSList;
    }


    public void setfFoundCSSList(List<CSSRuleInfo> fFoundCSSList) {
        this.fFoundCSSList = fFoundCSSList;
    }


    public void addCssRuleInfo(CSSRuleInfo cssRuleInfo) {
        this.fFoundCSSList.add(cssRuleInfo);
    }


    public InputType getInputType() {
        return inputType;
    }


    public void setInputType(InputType inputType) {
        this.inputType = inputType;
    }


    public IFile getLinkedResource() {
        return linkedResource;
    }


    public void setLinkedResource(IFile linkedResource) {
        this.linkedResource = linkedResource;
    }


    public IDOMNode getDomNode() {
        return domNode;
    }


    public void setDomNode(IDOMNode domNode) {
        this.domNode = domNode;
    }
}
