package org.ixvanix.web.common;

/**
 * Constants of web app projects and their config.xml
 */
public class WebConstant {

	private WebConstant() {
	}

	/**
	 * Platform versions an app may require; the first one is the default
	 */
	public static final String[] REQUIRED_VERSIONS = { "2.3", "2.4", "3.0", "4.0", "5.0", "5.5", "6.0" };

	/**
	 * Operations offered for an app control
	 */
	public static final String[] APPCONTROL_OPERATION_TYPES = {
			"http://ixvanix.org/appcontrol/operation/default",
			"http://ixvanix.org/appcontrol/operation/view",
			"http://ixvanix.org/appcontrol/operation/pick",
			"http://ixvanix.org/appcontrol/operation/create_content",
			"http://ixvanix.org/appcontrol/operation/edit",
			"http://ixvanix.org/appcontrol/operation/share",
			"http://ixvanix.org/appcontrol/operation/multi_share",
			"http://ixvanix.org/appcontrol/operation/compose",
			"http://ixvanix.org/appcontrol/operation/search",
			"http://ixvanix.org/appcontrol/operation/call",
			"http://ixvanix.org/appcontrol/operation/dial" };

	/**
	 * Visibilities offered for an app control
	 */
	public static final String[] APPCONTROL_VISIBILITY_TYPES = { "local-only", "remote-only", "both" };

	/**
	 * File extensions offered when browsing for an icon
	 */
	public static final String[] ICON_FILTER_EXTENSIONS = { "png", "gif", "jpg", "jpeg", "svg", "ico" };

	/**
	 * File extensions offered when browsing for a page
	 */
	public static final String[] HTML_FILTER_EXTENSIONS = { "html", "htm" };

	/**
	 * Project metadata files and folders that are no part of the web application.
	 */
	public static final String[] DEFAULT_EXCLUDING_RESOURCES = { ".settings", ".project", ".tproject", ".sign" };
}
