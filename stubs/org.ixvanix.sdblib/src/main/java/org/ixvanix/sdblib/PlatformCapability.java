/*
 * Stand-in for the device bridge client's capability probe result (the bridge client is not
 * served). It holds the "key:value" lines the device answers to a capability request.
 */
package org.ixvanix.sdblib;

import java.util.Map;

public class PlatformCapability {
	private final Map<String, String> values;

	public PlatformCapability(Map<String, String> values) {
		this.values = values;
	}

	private String get(String key) {
		String value = values.get(key);
		return value == null ? "" : value;
	}

	public String getSecureProtocol() {
		return get("secure_protocol");
	}

	public String getProductVersion() {
		return get("product_version");
	}

	public String getPlatformVersion() {
		return get("platform_version");
	}

	public String getCpuArch() {
		return get("cpu_arch");
	}

	public String getSdbdPluginVersion() {
		return get("sdbd_plugin_version");
	}

	public String getSdkToolPath() {
		return get("sdk_toolpath");
	}

	public String getProfileName() {
		return get("profile_name");
	}

	public String getVendorName() {
		return get("vendor_name");
	}

	public String getCanLaunch() {
		return get("can_launch");
	}

	public String getAppCmdSupport() {
		return get("appcmd_support");
	}
}
