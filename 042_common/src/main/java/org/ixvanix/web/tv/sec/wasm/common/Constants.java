/*
 * Shared constants: the widget config file name, the default build configuration name and a vendor
 * name.
 */
package org.ixvanix.web.tv.sec.wasm.common;

public class Constants {
	public static final String TIZEN_WIDGET_CONFIG_FILE_NAME = "config.xml";
	public static final String DEFAULT_BUILD_CONFIG_NAME = "Debug";
	public static final String SAMSUNG = "Samsung";
}
