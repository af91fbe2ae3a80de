package org.ixvanix.common.core.application;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * What a project keeps out of its package.
 */
public class TizenPackageInfoStore {
	private final List<PackageResourceInfo> blackList = new ArrayList<PackageResourceInfo>();

	public List<PackageResourceInfo> getBlackList() {
		return blackList;
	}

	/**
	 * Whether the project-relative path is a blacklisted file or folder, or lies in a blacklisted folder.
	 */
	public boolean isBlackListed(String path) {
		for (PackageResourceInfo info : blackList) {
			if (Paths.get(path).startsWith(info.getName())) {
				return true;
			}
		}
		return false;
	}
}
