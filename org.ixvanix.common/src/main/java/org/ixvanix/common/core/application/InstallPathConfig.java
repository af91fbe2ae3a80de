package org.ixvanix.common.core.application;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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

	/**
	 * Returns the SDK's platforms folder: one folder &lt;profile&gt;-&lt;version&gt; per installed platform
	 */
	public static String getPlatformsPath() {
		return getSDKPath() + File.separator + "platforms";
	}

	/**
	 * Returns the samples folder of a profile's platform version
	 */
	public static String getSamplesPath(ProfileInfo profileInfo, String version) {
		return getPlatformsPath() + File.separator + profileInfo.getProfileName() + "-" + version + File.separator
				+ "samples";
	}

	/**
	 * Returns one entry per installed platform folder, sorted by name
	 */
	public static List<ProfileInfo> flattenPlatformPathInfos() {
		List<ProfileInfo> infos = new ArrayList<ProfileInfo>();
		File[] platforms = new File(getPlatformsPath()).listFiles(File::isDirectory);
		if (platforms != null) {
			java.util.Arrays.sort(platforms);
			for (File platform : platforms) {
				String name = platform.getName();
				int dash = name.lastIndexOf('-');
				if (dash > 0) {
					infos.add(new ProfileInfo(name.substring(0, dash), name.substring(dash + 1)));
				}
			}
		}
		return infos;
	}

	/**
	 * Returns the installed platform of the highest version, or null when none is installed
	 */
	public static ProfileInfo getLatestProfileInfo() {
		ProfileInfo latest = null;
		for (ProfileInfo info : flattenPlatformPathInfos()) {
			if (latest == null || org.osgi.framework.Version.parseVersion(info.getLatestPlatformVersion())
					.compareTo(org.osgi.framework.Version.parseVersion(latest.getLatestPlatformVersion())) > 0) {
				latest = info;
			}
		}
		return latest;
	}
}
