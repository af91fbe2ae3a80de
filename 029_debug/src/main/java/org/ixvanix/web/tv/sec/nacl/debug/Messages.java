/*
 * Holds the translatable strings of the debug plug-in as public static fields that Eclipse NLS
 * fills from a properties bundle when the class loads. Each field name is its key in that bundle.
 * Code in this package reads them as plain static fields.
 */
package org.ixvanix.web.tv.sec.nacl.debug;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Base name of the properties file, resolved through this class's loader; NLS also looks for
     * locale-specific variants of it.
     */
    private static final String BUNDLE_NAME = "org.ixvanix.web.tv.sec.nacl.debug.messages"; //$NON-NLS-1$

    private Messages() {}

    /**
     * A field without a matching key in the bundle gets an NLS placeholder text instead of causing
     * a failure.
     */
    public static String DeviceDebugShortcut_CannotDebugOnTizenDevice;
    public static String DeviceDebugShortcut_CouldNotDetermineActiveBuildConfigOrToolchain;
    public static String DeviceDebugShortcut_DebuggingOnTizenDeviceSupportedWithDebugPNaClConfig;
    public static String DeviceDebugShortcut_FailedToGetActiveBuildConfig;
    public static String DeviceLaunchDelegate_launchConsoleLabel;
    public static String NaclDebugLaunchDelegate_Started;
    public static String NaclDebugLaunchDelegate_Waiting;
    public static String NaclDebugLaunchDelegate_Retrying;
    public static String NaclDebugMainTab_browse;
    public static String NaclDebugMainTab_nexePath;
    public static String NaclDebugMainTab_noSuchNexe;
    public static String NaClModuleSelector_Description;
    public static String NaClModuleSelector_NaClModuleLabel;
    public static String NaClModuleSelector_Title;
    public static String ChromeDebugShortcut_ActiveBuildConfigGettingFailed;
    public static String ChromeDebugShortcut_CannotDebugInChrome;
    public static String ChromeDebugShortcut_ChromeDebuggingSupportedBuildConfig;
    public static String ChromeDebugShortcut_errorLocatingHtml;
    public static String ChromeDebugShortcut_FailureInToolchainOrActiveBuildConfigGetting;
    public static String DeviceDebugShortcut_FailedToStartDebugging;
    public static String DeviceDebugShortcut_NoNaClModulesPresent;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
