/*
 * Holds the localized breadcrumb preference-page strings; the static initializer fills each public
 * static field from the messages bundle by its name, and the private constructor keeps the class
 * from being instantiated.
 */
package org.ixvanix.web.editor.html;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "org.ixvanix.web.editor.html.messages"; //$NON-NLS-1$
    public static String HTMLEditorPreferencePage_ShowBreadcrumbCheckBoxLabel;
    public static String HTMLEditorPreferencePage_GroupBreadcrumb;
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
