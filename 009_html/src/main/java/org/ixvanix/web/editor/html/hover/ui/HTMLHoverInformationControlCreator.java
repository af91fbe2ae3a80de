/*
 * Creates the HTML hover control for a given shell; the inherited base class reuses the controls
 * it has already made.
 */
package org.ixvanix.web.editor.html.hover.ui;

import org.eclipse.jface.text.AbstractReusableInformationControlCreator;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.swt.widgets.Shell;

public class HTMLHoverInformationControlCreator extends AbstractReusableInformationControlCreator {

    @Override
    protected IInformationControl doCreateInformationControl(Shell parent) {
        // When the control reports that it is unavailable for this shell, null is returned and no
        // control is made.
        if (HTMLHoverInformationControl.isAvailable(parent)) {
            HTMLHoverInformationControl control = new HTMLHoverInformationControl(parent);
            return control;
        }

        return null;
    }
}
