package org.ixvanix.web.common;

import java.io.File;

import org.ixvanix.common.core.application.InstallPathConfig;
import org.ixvanix.common.core.application.ProfileInfo;

/**
 * Paths of the installed SDK used by the web tools.
 */
public class IDEPathUtil {

	private IDEPathUtil() {
	}

	/**
	 * Returns the code-assist folder of the web-widget libraries of a platform:
	 * &lt;SDK&gt;/platforms/&lt;profile&gt;-&lt;version&gt;/web/code-assist/webwidget
	 */
	public static String getWebWidgetCodeAssistDir(ProfileInfo profileInfo, String version) {
		return InstallPathConfig.getSDKPath() + File.separator + "platforms" + File.separator
				+ profileInfo.getProfileName() + "-" + version + File.separator + "web" + File.separator
				+ "code-assist" + File.separator + "webwidget";
	}
}
