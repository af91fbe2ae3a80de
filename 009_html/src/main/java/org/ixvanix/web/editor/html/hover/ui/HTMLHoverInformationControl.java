/*
 * Shows hover content as HTML in a browser-based information control, using the dialog font. An
 * editor hover input is wrapped in a BrowserInformationControlInput that forwards its HTML, keeps
 * the original object as the input element and takes its name from the linked resource. Any other
 * input goes to the base control unchanged.
 */
package org.ixvanix.web.editor.html.hover.ui;

import org.eclipse.jface.internal.text.html.BrowserInformationControl;
import org.eclipse.jface.internal.text.html.BrowserInformationControlInput;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.widgets.Shell;

/**
 * Hover control that renders an {@link HTMLEditorBrowserInformationControlInput} (or a String)
 * as HTML in a browser.
 */
@SuppressWarnings("restriction")
public class HTMLHoverInformationControl extends BrowserInformationControl {

    public HTMLHoverInformationControl(Shell parent) {
        super(parent, JFaceResources.DIALOG_FONT, false);
    }

    public static boolean isAvailable(Shell parent) {
        return BrowserInformationControl.isAvailable(parent);
    }

    @Override
    public void setInput(Object input) {
        if (input instanceof HTMLEditorBrowserInformationControlInput) {
            final HTMLEditorBrowserInformationControlInput hoverInput = (HTMLEditorBrowserInformationControlInput) input;
            // Null is passed as the previous input, so the wrapped input has no back history.
            super.setInput(new BrowserInformationControlInput(null) {
                @Override
                public String getHtml() {
                    return hoverInput.getHtml();
                }

                @Override
                public Object getInputElement() {
                    return hoverInput;
                }

                @Override
                public String getInputName() {
                    // A hover with no linked resource gets an empty name rather than null.
                    return hoverInput.getLinkedResource() == null ? "" : hoverInput.getLinkedResource().getName();
                }
            });
        } else {
            super.setInput(input);
        }
    }
}
