/*
 * Holds the builder's localized message strings, filled in by Eclipse NLS when the class loads.
 * Each public static field receives the value whose key matches its name in the messages bundle.
 * Other classes, such as the build runner, read the fields directly.
 */
package org.ixvanix.web.tv.sec.nacl.builder.toolchain;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.ixvanix.web.tv.sec.nacl.builder.toolchain.messages"; //$NON-NLS-1$

	public static String NaclBuildRunner_buildArtifactTypeError;
	public static String NaclBuildRunner_manifestNotFoundError;
	public static String NaclBuildRunner_buildFailedCheckConsoleError;
	public static String NaclBuildRunner_symlinkCreationError;
	public static String NaclBuildRunner_noAllTargetError;
	public static String NaclBuildRunner_noPepperToolchainsError;
	public static String NaclBuildRunner_updateManifestError;
	public static String ToolchainPage_invalidPath;
	public static String ToolchainPage_path;
	public static String ToolchainPage_noneSelected;
	public static String ToolchainPage_pathEmpty;
	public static String ToolchainPage_saveError;
	public static String ToolchainPage_select;
	public static String ToolchainPage_useCustom;
	public static String ToolchainPage_useInstalled;
	public static String ToolchainPage_JobName;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is not instantiated; only its static fields are used.
	 */
	private Messages() {
	}
}
