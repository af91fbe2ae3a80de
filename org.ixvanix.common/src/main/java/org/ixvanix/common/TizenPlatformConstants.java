package org.ixvanix.common;

import org.ixvanix.sdblib.IDevice;

/**
 * Fixed names and places on the device.
 */
public class TizenPlatformConstants {
	public static final String MANIFEST_XML_FILE_NAME = "tizen-manifest.xml";

	/**
	 * The folder on the device that receives packages before they are installed.
	 */
	public static String getAppTmpDirectory(IDevice device) {
		return "/opt/usr/apps/tmp";
	}
}
