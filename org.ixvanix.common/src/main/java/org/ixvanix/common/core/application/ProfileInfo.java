package org.ixvanix.common.core.application;

/**
 * A profile of the installed SDK (e.g. "tv-samsung") and its latest platform version.
 */
public class ProfileInfo {

	private final String profileName;
	private final String latestPlatformVersion;

	public ProfileInfo(String profileName, String latestPlatformVersion) {
		this.profileName = profileName;
		this.latestPlatformVersion = latestPlatformVersion;
	}

	public String getProfileName() {
		return profileName;
	}

	public String getLatestPlatformVersion() {
		return latestPlatformVersion;
	}

	/**
	 * The platform name: profile and version joined by "-", e.g. "tv-samsung-5.0".
	 */
	public String getLatestPlatformName() {
		return profileName + "-" + latestPlatformVersion;
	}
}
