/*
 * Holds the localized strings for the NaCl preference page and its toolchain manager controller.
 * When the class is first loaded, its static initializer has Eclipse's NLS mechanism fill each
 * public static String field from the messages bundle, matching bundle keys to field names
 * exactly. Other code then reads the fields directly as plain constants.
 */
package org.ixvanix.web.tv.sec.nacl.preferences;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, resolved through the class loader, so moving the package
	 * or renaming the bundle file means changing this string too.
	 */
	private static final String BUNDLE_NAME = "org.ixvanix.web.tv.sec.nacl.preferences.messages"; //$NON-NLS-1$
	
	
	/* Preference page */
	public static String NaclPreferencePage_PageDescription;
	/**
	 * Each field name must equal a key in the bundle; NLS gives a field whose key is missing a
	 * missing-message placeholder instead of real text.
	 */
	public static String NaclPreferencePage_noPepperMessage;
	public static String NaclPreferencePage_pathColumnTitle_text;
	public static String NaclPreferencePage_statusColumnTitle_text;
	public static String NaclPreferencePage_nameColumnTitle_text;
	public static String NaclPreferencePage_spacerLabel_text;
	public static String NaclPreferencePage_reloadButton_text;
	public static String NaclPreferencePage_cancelDownloadButton_text;
	public static String NaclPreferencePage_removeButton_text;
	public static String NaclPreferencePage_updateButton_text;
	public static String NaclPreferencePage_downloadButton_text;
	public static String NaclPreferencePage_sdkRootField;	
	
	/* Preference page controller messages */
	public static String ToolchainManagerUi_DeletePartiallyDownloadedFile;
	/**
	 * Controller messages follow the same rule: renaming a field without renaming its bundle key
	 * breaks the displayed text, not the build.
	 */
	public static String ToolchainManagerUi_OperationError;
	public static String ToolchainManagerUi_DownloadingError;
	public static String ToolchainManagerUi_DecompressionError;
	public static String ToolchainManagerUi_PackageBroken;
	public static String ToolchainManagerUi_DeletingPartiallyDownloaded;
	public static String ToolchainManagerUi_DeletingPartiallyDecompressed;
	public static String ToolchainManagerUi_FailedToUpdateList;
	public static String ToolchainManagerUi_ValidationFailed;
	public static String ToolchainManagerUi_CannotContactServer;
	public static String ToolchainManagerUi_Yes;
	public static String ToolchainManagerUi_No;
	public static String ToolchainManagerUi_Question;
	public static String ToolchainManagerUi_DownloadNaClToolchain;
	public static String ToolchainManagerUi_RemoveModifiedToolchain;
	public static String ToolchainManagerUi_RemoveToolchain;
	public static String ToolchainManagerUi_OperationOngoing;
	public static String ToolchainManagerUi_Toolchain;
	public static String ToolchainManagerUi_UpdatingToolchain;
	public static String ToolchainManagerUi_RemovingToolchain;
	public static String ToolchainManagerUi_ValidatingToolchain;
	public static String ToolchainManagerUi_WaitingForData;
	
	static {
		// initializes resource bundle for this application
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	/**
	 * Private so the class stays a holder of static fields and is never instantiated.
	 */
	private Messages() {
	}
}
