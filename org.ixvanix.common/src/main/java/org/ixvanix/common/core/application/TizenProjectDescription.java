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
	 * The profile of the platform: its name without the trailing "-&lt;version&gt;", e.g. "tv"
	 * for "tv-5.0"
	 */
	public String getProfileName() {
		if (platformName == null) {
			return null;
		}
		int dash = platformName.lastIndexOf('-');
		return dash > 0 ? platformName.substring(0, dash) : platformName;
	}
}
