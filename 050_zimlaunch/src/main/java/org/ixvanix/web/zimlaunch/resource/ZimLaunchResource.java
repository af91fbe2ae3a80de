package org.ixvanix.web.zimlaunch.resource;

/**
 * What a launch works on: the device, the app and the mode.
 */
public class ZimLaunchResource {
	private final TizenDeviceInfo deviceinfo;
	private final TizenWebAppInfo appinfo;
	private final String mode;

	public ZimLaunchResource(TizenDeviceInfo deviceinfo, TizenWebAppInfo appinfo, String mode) {
		this.deviceinfo = deviceinfo;
		this.appinfo = appinfo;
		this.mode = mode;
	}

	public TizenDeviceInfo getDeviceinfo() {
		return deviceinfo;
	}

	public TizenWebAppInfo getAppinfo() {
		return appinfo;
	}

	public String getMode() {
		return mode;
	}
}
