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

	/**
	 * Returns the folder of the template libraries every profile has:
	 * &lt;SDK&gt;/tools/web/template-libraries
	 */
	public static String getBuiltInTemplateLibrariesPath() {
		return InstallPathConfig.getToolsPath() + File.separator + "web" + File.separator + "template-libraries";
	}

	/**
	 * Returns the folder of the UI framework's template libraries of a profile's latest platform:
	 * &lt;SDK&gt;/platforms/&lt;profile&gt;-&lt;version&gt;/web/ui-framework/template-libraries (no
	 * profile: the latest installed one)
	 */
	public static String getWebUIFWTemplateLibrariesPath(ProfileInfo profileInfo) {
		if (profileInfo == null) {
			profileInfo = InstallPathConfig.getLatestProfileInfo();
		}
		if (profileInfo == null) {
			return InstallPathConfig.getPlatformsPath();
		}
		return InstallPathConfig.getPlatformsPath() + File.separator + profileInfo.getLatestPlatformName()
				+ File.separator + "web" + File.separator + "ui-framework" + File.separator + "template-libraries";
	}
}
