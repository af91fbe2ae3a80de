/*
 * Holds the localized UI strings for the NaCl support enabler, which NLS fills from the messages
 * bundle named by BUNDLE_NAME by matching property keys to field names.
 */
package org.ixvanix.web.tv.sec.nacl.supportenabler;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    private static final String BUNDLE_NAME =
            "org.ixvanix.web.tv.sec.nacl.supportenabler.messages"; //$NON-NLS-1$

    /**
     * These fields must stay public static and non-final so NLS can assign them by reflection when
     * the class loads. A key missing from the bundle yields NLS's missing-message text rather than
     * null.
     */
    public static String NaclToolchainContent_CHOOSE_DIRECTORY_TEXT;
    public static String NaclToolchainContent_TOOLCHAIN_TEXT;
    public static String NaclToolchainContent_BROWSE_TEXT;
    public static String NaclToolchainContent_OTHER_TEXT;
    public static String NaclToolchainContent_CHOOSE_TOOLCHAIN_DIRECTORY_TEXT;
    public static String NaclToolchainContent_SELECTED_PATH_IS_NOT_DIRECTORY_TEXT;
    public static String NaclToolchainContent_SELECTED_PATH_IS_NOT_VALID_TOOLCHAIN_PATH_TEXT;
    public static String NaclToolchainContent_NACL_PREFERENCES_PAGE_TEXT;
    public static String NaclToolchainContent_NO_GLOBAL_NACL_ROOT_SET_TEXT;
    public static String NaClToolchainDialog_SET_NACL_TOOLCHAIN_TEXT;
    public static String NaClFeatureMenuContribution_ENABLE_NACL_SUPPORT_TEXT;
    public static String NaClFeatureMenuContribution_DISABLE_NACL_SUPPORT_TEXT;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The private constructor keeps this a holder of static fields with no instances.
     */
    private Messages() {}
}
