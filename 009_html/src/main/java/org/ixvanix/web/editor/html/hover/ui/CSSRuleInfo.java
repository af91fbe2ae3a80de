/*
 * Mutable holder for one CSS rule found for a hover: the rule text, extra information about it,
 * the file it came from, the selector that was searched for, and an offset and length.
 */
package org.ixvanix.web.editor.html.hover.ui;

public class CSSRuleInfo {

    private String cssRule;

    private String cssRuleInfo;

    private String cssFilePath;

    private String findSelectorName;

    /**
     * Offset and length stay 0 until they are set; nothing here checks them against the rule text
     * or the file.
     */
    private int offset;

    private int length;


    public String getCssRule() {
        return cssRule;
    }


    public void setCssRule(String cssRule) {
        this.cssRule = cssRule;
    }


    public String getCssRuleInfo() {
        return cssRuleInfo;
    }


    public void setCssRuleInfo(String cssRuleInfo) {
        this.cssRuleInfo = cssRuleInfo;
    }


    public String getCssFilePath() {
        return cssFilePath;
    }


    public void setCSSFilePath(String cssFilePath) {
        this.cssFilePath = cssFilePath;
    }


    public String getFindSelectorName() {
        return findSelectorName;
    }


    public void setFindSelectorName(String findSelectorName) {
        this.findSelectorName = findSelectorName;
    }


    public void setOffset(int offset) {
        this.offset = offset;
    }


    public void setLength(int length) {
        this.length = length;
    }


    public int getOffset() {
        return offset;
    }


    public int getLength() {
        return length;
    }
}
