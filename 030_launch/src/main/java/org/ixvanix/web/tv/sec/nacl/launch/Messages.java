/*
 * Holds the tab, dialog, launch and activator UI strings as public static fields. When the class
 * is loaded, NLS.initializeMessages reads the properties bundle named by BUNDLE_NAME and assigns
 * each field the value of the key with the same name. Other classes read the fields directly, for
 * example Messages.DeviceMainTab_widgetFile as a label, or pass them to NLS.bind to fill
 * placeholders. Renaming a field therefore means renaming its key in the properties file as well.
 */
package org.ixvanix.web.tv.sec.nacl.launch;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * A base name rather than a file name, resolved to messages.properties in this package; NLS
     * chooses locale-specific variants of it.
     */
    private static final String BUNDLE_NAME = "org.ixvanix.web.tv.sec.nacl.launch.messages"; //$NON-NLS-1$

    public static String ChromeLaunchDelegate_manifestReadError;
    public static String ChromeLaunchDelegate_chromeLaunchError;
    public static String ChromeLaunchDelegate_chromeNotFound;
    /**
     * LaunchActivator compares process labels with this value, so it must be the label the process
     * was given.
     */
    public static String ChromeLaunchDelegate_chromeProcessLabel;
    public static String ChromeLaunchDelegate_doProceed;
    public static String ChromeLaunchDelegate_functionalityWarning;
    public static String ChromeLaunchDelegate_httpNotLaunched;
    public static String ChromeLaunchDelegate_httpProcessLabel;
    public static String ChromeLaunchDelegate_launchingNaclApp;
    public static String ChromeLaunchDelegate_samsungInterfacesMessage;
    public static String ChromeLaunchDelegate_samsungInterfacesTitle;
    public static String ChromeLaunchDelegate_serverLaunchError;

    public static String ChromeLaunchInitializer_configXmlError;
    public static String ChromeLaunchInitializer_parserEror;

    public static String ChromeLaunchShortcut_CannotRunInChrome;
    public static String ChromeLaunchShortcut_CouldNotDetermineActiveBuildConfigOrToolchain;
    public static String ChromeLaunchShortcut_errorLocatingHtml;
    public static String ChromeLaunchShortcut_FailedToGetActiveBuildConfig;
    public static String ChromeLaunchShortcut_RunningInChromeSupportedWithPNaClConfig;
    public static String ChromeLaunchShortcut_selectHtmlMessage;
    public static String ChromeLaunchShortcut_selectHtmlTitle;

    /**
     * The ChromeMainTab_ strings are not limited to one tab; DeviceMainTab also uses the browse
     * label and the unknown-error text.
     */
    public static String ChromeMainTab_browseButtonLabel;
    public static String ChromeMainTab_chromeArgs;
    public static String ChromeMainTab_chromeArgumentAdd;
    public static String ChromeMainTab_chromeArgumentRemove;
    public static String ChromeMainTab_chromeArgumentUpdate;
    public static String ChromeMainTab_chromePath;
    public static String ChromeMainTab_htmlPathEmpty;
    public static String ChromeMainTab_invalidHtmlPath;
    public static String ChromeMainTab_mainHtmlFile;
    public static String ChromeMainTab_unknownError;

    public static String DeviceLaunchDelegate_consoleExists;
    public static String Common_launchConsoleLabel;
    public static String Common_launchError;
    public static String DeviceLaunchDelegate_noEmulatorRunning;
    public static String DeviceLaunchDelegate_widgetExists;
    public static String DeviceLaunchDelegate_widgetPathNotSet;
    public static String DeviceLaunchDelegate_widgetUninstallFailed;

    public static String DeviceLaunchShortcut_invalidProjectError;
    public static String DeviceLaunchShortcut_noEmulatorError;
    public static String DeviceLaunchShortcut_selectWidgetMessage;
    public static String DeviceLaunchShortcut_selectWidgetTitle;
    public static String DeviceLaunchShortcut_widgetSearchError;

    public static String DeviceMainTab_generateWidget;
    public static String DeviceMainTab_invalidWidgetError;
    public static String DeviceMainTab_noEmulatorError;
    /**
     * General_ and Common_ strings are shared rather than tied to one class; General_select labels
     * the device tab's select button.
     */
    public static String General_projectSelectMessage;
    public static String General_projectSelectTitle;
    public static String General_select;
    public static String DeviceMainTab_target;
    public static String DeviceMainTab_widgetFile;
    public static String DeviceMainTab_widgetPathEmpty;

    public static String DeviceSelectionDialog_chooseDevice;
    public static String DeviceSelectionDialog_refresh;
    public static String DeviceSelectionDialog_selectEmulator;

    public static String NaclLaunchShortcut_attributeError;
    public static String NaclLaunchShortcut_configError;
    public static String NaclLaunchShortcut_launchError;
    public static String NaclLaunchShortcut_notNaclProjectError;

    public static String NaclMainTab_emptyProjectName;
    public static String NaclMainTab_invalidProjectName;
    public static String NaclMainTab_notANaclProject;
    public static String NaclMainTab_projectName;
    public static String NaclMainTab_tabName;
    /**
     * Header of the DeviceSelectionDialog serial column; the _1_ entry below heads the name
     * column.
     */
    public static String DeviceSelectionDialog_tblclmnNewColumn_text;
    public static String DeviceSelectionDialog_tblclmnNewColumn_1_text;
    public static String LaunchActivator_launchTerminationError;
    /**
     * Formatted with NLS.bind, which substitutes the path of the directory that could not be
     * deleted.
     */
    public static String LaunchActivator_userDirDeletionError;
    public static String NaclLaunchShortcut_selectConfMessage;
    public static String NaclLaunchShortcut_selectConfTitle;
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The private constructor prevents instances, since the strings are read only as static
     * fields.
     */
    private Messages() {
    }
}
