/*
 * Holds the localized strings of the toolchain manager: NLS.initializeMessages in the static block
 * fills each public static String field from the properties bundle named by BUNDLE_NAME, matching
 * each key to the field of the same name, so every field is set as soon as the class loads.
 */
package org.ixvanix.web.tv.sec.nacl.preferences.toolchainmgr;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.ixvanix.web.tv.sec.nacl.preferences.toolchainmgr.messages"; //$NON-NLS-1$
	public static String NaClToolchain_BackgroundInstallation;
	public static String NaClToolchain_DecompressionFailed;
	public static String NaClToolchain_DownloadedFile;
	public static String NaClToolchain_DownloadFailed;
	public static String NaClToolchain_Error;
	public static String NaClToolchain_InstallComplete;
	public static String NaClToolchain_Modified;
	public static String NaClToolchain_ModifiedUpdateAvailable;
	public static String NaClToolchain_NotInstalled;
	public static String NaClToolchain_NotNeededAnymore;
	public static String NaClToolchain_ReadyToUse;
	public static String NaClToolchain_RemoveFailed;
	public static String NaClToolchain_Removing;
	public static String NaClToolchain_ShouldRemove;
	public static String NaClToolchain_UpdateAvailable;
	public static String NaClToolchain_Verification;
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
		// Do not instantiate
	}
}
