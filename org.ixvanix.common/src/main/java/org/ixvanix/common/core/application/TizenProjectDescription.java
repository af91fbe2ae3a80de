package org.ixvanix.common.core.application;

/**
 * The platform description of a project, read from its {@value #FILE_NAME} file: the platform
 * name and version it is made for.
 */
public class TizenProjectDescription {

	public static final String FILE_NAME = ".tproject";

	private final String platformName;

	private final String version;

	public TizenProjectDescription(String platformName, String version) {
		this.platformName = platformName;
		this.version = version;
	}

	public String getPlatformName() {
		return platformName;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * The profile: the platform name without a trailing "-&lt;version&gt;", e.g. "tv"
	 * for "tv-5.0".
	 */
	public String getProfileName() {
		if (platformName != null && version != null && platformName.endsWith("-" + version)) {
			return platformName.substring(0, platformName.length() - version.length() - 1);
		}
		return platformName;
	}

	public ProfileInfo getProfileInfo() {
		return new ProfileInfo(getProfileName(), version);
	}
}
