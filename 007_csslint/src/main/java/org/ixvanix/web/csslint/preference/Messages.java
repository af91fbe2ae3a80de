/*
 * Holds the preference page's texts; NLS fills each public static String from the bundle key of
 * the same name when the class loads.
 */
package org.ixvanix.web.csslint.preference;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "org.ixvanix.web.csslint.preference.messages"; //$NON-NLS-1$
    public static String CssLintPreferencePage_Description;
    public static String CssLintPreferencePage_Level;
    public static String CssLintPreferencePage_ExcludeFiles;
    public static String CssLintPreferencePage_ExcludeFolders;
    public static String CssLintPreferencePage_Rules;
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The class has only static fields, so it is never instantiated.
     */
    private Messages() {
    }
}
