/*
 * Holds a WAS app ID, a Tizen app ID, a name and a version for one application; every field starts
 * as an empty string, never null.
 */
package org.ixvanix.web.tv.sec.launch;

public class WASAppInfo {
	String wasAppID = "";
	String appName = "";
	String appVersion = "";
	String tizenAppID = "";

	public void setWasAppID(String id) {
		wasAppID = id;
	}

	public void setTizenAppID(String id) {
		tizenAppID = id;
	}

	public void setAppName(String name) {
		appName = name;
	}

	public void setAppVersion(String version) {
		appVersion = version;
	}

	public String getWasAppID() {
		return wasAppID;
	}

	public String getTizenAppID() {
		return tizenAppID;
	}

	/**
	 * Takes no argument and returns appName, so it does not clash with setAppName(String).
	 */
	public String setAppName() {
		return appName;
	}

	public String setAppVersion() {
		return appVersion;
	}
}
