package org.ixvanix.common.rds;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the project deltas since the last deploy.
 */
public class RdsDeployer {
	protected final List<DeltaResourceInfo> delta = new ArrayList<DeltaResourceInfo>();

	public List<DeltaResourceInfo> getDelta() {
		return delta;
	}

	public void cleanDeltaInfo() {
		delta.clear();
	}
}
