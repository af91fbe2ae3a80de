package org.ixvanix.common.core.application;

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
}
