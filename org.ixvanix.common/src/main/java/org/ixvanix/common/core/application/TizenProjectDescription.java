package org.ixvanix.common.core.application;

/**
 * The platform a project is written for, as its .tproject names it (e.g. "tv-samsung-5.0": the
 * profile "tv-samsung" and the version "5.0").
 */
public class TizenProjectDescription {

	private final String platformName;

	public TizenProjectDescription(String platformName) {
		this.platformName = platformName;
	}

	public String getPlatformName() {
		return platformName;
	}

	/**
	 * The text after the last "-", or null when the name has none.
	 */
	public String getVersion() {
		int index = platformName.lastIndexOf('-');
		return index < 0 ? null : platformName.substring(index + 1);
	}

	/**
	 * The text before the last "-", or the whole name when it has none.
	 */
	public String getProfileName() {
		int index = platformName.lastIndexOf('-');
		return index < 0 ? platformName : platformName.substring(0, index);
	}

	public ProfileInfo getProfileInfo() {
		return new ProfileInfo(getProfileName(), getVersion());
	}
}
