/*
 * Holds localized UI strings as static fields that NLS fills from the messages bundle when the
 * class loads.
 */
package org.ixvanix.web.tv.sec.wasm.common.plugin;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    /**
     * Each public String field below takes the bundle value whose key matches its name.
     */
    private static final String BUNDLE_NAME = "org.ixvanix.web.tv.sec.wasm.common.plugin.messages"; //$NON-NLS-1$
    public static String CreatingBuildConfigurations;
    public static String CreatingContent;
    public static String CreatingProject;
    public static String CreatingWasmProject;
    public static String FailedToCreateProject;
    public static String ProjectAlreadyExists;
    public static String FailedToReadEmscriptenConfig;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }

}
