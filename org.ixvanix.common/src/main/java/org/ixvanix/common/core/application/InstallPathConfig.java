package org.ixvanix.common.core.application;

import java.io.File;

/**
 * Paths of the installed SDK. The SDK root is the system property {@value #SDK_ROOT_PROPERTY}.
 */
public class InstallPathConfig {

	/**
	 * The setting that names the SDK root folder
	 */
	public static final String SDK_ROOT_PROPERTY = "ixvanix.sdk.root";

	private InstallPathConfig() {
	}

	/**
	 * Returns the SDK root folder
	 */
	public static String getSDKPath() {
		return System.getProperty(SDK_ROOT_PROPERTY);
	}

	/**
	 * Returns the SDK's tools folder
	 */
	public static String getToolsPath() {
		return getSDKPath() + File.separator + "tools";
	}
}
