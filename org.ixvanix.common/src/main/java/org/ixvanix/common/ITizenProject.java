package org.ixvanix.common;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.ixvanix.common.core.application.TizenPackageInfoStore;
import org.ixvanix.common.rds.DeltaResourceInfo;

/**
 * A project of this IDE, as its nature sees it.
 */
public interface ITizenProject {
	TizenProjectType getTizenProjectType();

	TizenPackageInfoStore getTizenPkgInfoStore();

	List<DeltaResourceInfo> setSubAppInterestList(IProject project, boolean isRoot, boolean isFirst);

	List<DeltaResourceInfo> setSubAppIgnoreList();
}
