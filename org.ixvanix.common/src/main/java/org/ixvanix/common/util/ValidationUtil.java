package org.ixvanix.common.util;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

/**
 * Checks for values the user enters into config.xml
 */
public class ValidationUtil {

	private static final String[] WIDGET_ICON_EXTENSIONS = { "png", "gif", "jpg", "jpeg", "svg", "ico" };

	/**
	 * app id ("&lt;10 letters or digits&gt;.&lt;name&gt;") followed by a dot and the box name
	 */
	private static final String DYNAMIC_BOX_ID_PATTERN = "[0-9a-zA-Z]{10}\\.[0-9a-zA-Z]{1,52}\\.[0-9a-zA-Z]+";

	private ValidationUtil() {
	}

	/**
	 * An access origin is "*" or a scheme and host, such as "http://example.com" or
	 * "https://example.com:8080", with no path, query or fragment.
	 */
	public static boolean checkForAccessOrigin(String origin) {
		if (StringUtil.isEmpty(origin)) {
			return false;
		}
		if ("*".equals(origin)) {
			return true;
		}
		try {
			URI uri = new URI(origin);
			return uri.getScheme() != null && uri.getHost() != null
					&& StringUtil.isEmpty(uri.getRawPath()) && uri.getRawQuery() == null
					&& uri.getRawFragment() == null && uri.getRawUserInfo() == null;
		} catch (URISyntaxException e) {
			return false;
		}
	}

	/**
	 * Checks a full dynamic box id: the app id, a dot and the box name
	 */
	public static boolean checkForDynamicBoxId(String id) {
		return id != null && id.matches(DYNAMIC_BOX_ID_PATTERN);
	}

	/**
	 * Checks that the file name ends with an image extension that may serve as an icon
	 */
	public static boolean checkForWidgetIconFileExtension(String fileName) {
		if (StringUtil.isEmpty(fileName)) {
			return false;
		}
		String name = fileName.toLowerCase(Locale.ENGLISH);
		for (String extension : WIDGET_ICON_EXTENSIONS) {
			if (name.endsWith("." + extension)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks for an absolute http, https or file URL
	 */
	public static boolean checkForURL(String url) {
		if (StringUtil.isEmpty(url)) {
			return false;
		}
		try {
			URI uri = new URI(url);
			String scheme = uri.getScheme();
			if (scheme == null) {
				return false;
			}
			scheme = scheme.toLowerCase(Locale.ENGLISH);
			if ("file".equals(scheme)) {
				return !StringUtil.isEmpty(uri.getPath());
			}
			return ("http".equals(scheme) || "https".equals(scheme)) && uri.getHost() != null;
		} catch (URISyntaxException e) {
			return false;
		}
	}
}
