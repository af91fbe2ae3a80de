/*
 * Keys for the project, device and install options that web launch configurations store. The first
 * three carry the common plug-in's prefix and the last two this plug-in's. ATTR_UPDATE_MODE
 * defaults to false wherever it is read.
 */
package org.ixvanix.web.zimlaunch.constants;

/**
 * Attribute names of web launch configurations.
 */
public class TizenWebLaunchConstants {
	public static final String ATTR_PROJECT_NAME = "org.ixvanix.common.CONFIG_ATTR_PROJECT_NAME"; //$NON-NLS-1$
	public static final String ATTR_DEVICE_NAME = "org.ixvanix.common.CONFIG_ATTR_DEVICE_NAME"; //$NON-NLS-1$
	public static final String ATTR_DEVICE_SERIAL_NO = "org.ixvanix.common.CONFIG_ATTR_DEVICE_SERIAL_NO"; //$NON-NLS-1$
	public static final String ATTR_UPDATE_MODE = "org.ixvanix.web.zimlaunch.ATTR_UPDATE_MODE"; //$NON-NLS-1$
	public static final String ATTR_FULL_INSTALL = "org.ixvanix.web.zimlaunch.ATTR_FULL_INSTALL"; //$NON-NLS-1$
}
