package org.ixvanix.web.tv.sec.nacl.project_wizards;

import org.eclipse.osgi.util.NLS;

/**
 * Each public static field must match a key in the messages bundle; NLS assigns the values when
 * the class is loaded.
 */
public class Messages extends NLS {
    private static final String BUNDLE_NAME = "org.ixvanix.web.tv.sec.nacl.project_wizards.messages"; //$NON-NLS-1$
    public static String WIZARD_NAME;
    public static String PNaClWizard_Error;
    public static String CreateProjectTemplate_NotFoundMessages;
    public static String CreateProjectTemplate_FailedToGenJS;
    public static String PNaClProjectProvider_FailedToCopyFiles;
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
