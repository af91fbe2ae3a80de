package org.ixvanix.web.zimlaunch.fastdeploy;

import org.eclipse.core.resources.IProject;
import org.ixvanix.common.fastdeploy.FastDeployer;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.web.packager.core.PackageProcessType;

/**
 * Tells whether the deltas recorded for a project are the latest ones.
 */
public class WebFastDeployer {
	private final IProject project;
	private PackageProcessType packageType;

	public WebFastDeployer(IProject project, IDevice device, String profile, String type, String pkgId) {
		this.project = project;
	}

	public void init(IProject project, PackageProcessType packageType, WebFastDeployer deployer) {
		this.packageType = packageType;
	}

	/**
	 * The deltas are the latest unless a reinstall was requested for the project.
	 */
	public boolean hasLatestDelta() {
		return !FastDeployer.checkReinstall(project);
	}

	public PackageProcessType getPackageType() {
		return packageType;
	}
}
