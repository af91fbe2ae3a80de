/*
 * Holds the localized texts used by the export page, wizard and command. NLS.initializeMessages
 * fills each public static String field from the messages bundle by matching the field name to a
 * key, once, when the class is first loaded.
 */
package org.ixvanix.web.tv.sec.nacl.builder.export;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized error strings to ensure plugin can be translated.
 * 
 * <p>
 * Check {@code messages.properties} for description.
 * </p>
 */
public class Messages extends NLS {
    
    /**
     * Base name of the properties bundle looked up on the classpath; the field names below must
     * match its keys.
     */
    private static final String BUNDLE_NAME = "org.ixvanix.web.tv.sec.nacl.builder.export.messages";

    public static String WidgetExportPage_browseLabel;
    public static String WidgetExportPage_chooseProject;
    public static String WidgetExportPage_chooseTargetWidget;
    public static String WidgetExportPage_exportPageDescription;
    public static String WidgetExportPage_exportPageTitle;
    public static String WidgetExportPage_noProjectSelectedError;
    public static String WidgetExportPage_noWidgetError;
    public static String WidgetExportPage_widgetExists;
    public static String WidgetExportPage_widgetPath;
    public static String WidgetExportWizard_errorMessage;
    public static String WidgetExportWizard_exportPageTitle;
    public static String WidgetExportWizard_exportWizardTitle;
    public static String WidgetExportWizard_successMessage;
    public static String WidgetExportWizard_widgetExportedMessage;
    public static String WidgetExportWizard_JobName;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so the class is used only through its static fields.
     */
    private Messages() {
    }
}
