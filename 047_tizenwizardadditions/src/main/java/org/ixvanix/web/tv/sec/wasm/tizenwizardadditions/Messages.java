/*
 * Holds localized UI strings; when the class loads, the static block fills each public static
 * field from the messages bundle by matching field names to keys.
 */
package org.ixvanix.web.tv.sec.wasm.tizenwizardadditions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "org.ixvanix.web.tv.sec.wasm.tizenwizardadditions.messages"; 

    public static String ToolchainWizardPage_SELECT_TOOLCHAIN_TEXT;
    public static String TVSupportContainer_NACL_CHECKBOX_TEXT;
    public static String TVSupportContainer_WASM_CHECKBOX_TEXT;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {}
}
