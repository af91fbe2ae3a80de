/*
 * An immutable record of one package resource: its name, remote path and numeric type.
 */
package org.ixvanix.common.core.application;

/**
 * One entry of a package's resource list.
 */
public class PackageResourceInfo {
	/**
	 * TizenPackageInfoStore.isBlackListed treats this name as a leading path when it matches.
	 */
	private final String name;
	private final String remotePath;
	private final int resourceType;

	public PackageResourceInfo(String name, String remotePath, int resourceType) {
		this.name = name;
		this.remotePath = remotePath;
		this.resourceType = resourceType;
	}

	public String getName() {
		return name;
	}

	public String remotePath() {
		return remotePath;
	}

	/**
	 * 1 = file, 2 = folder.
	 */
	public int getResourceType() {
		return resourceType;
	}
}
