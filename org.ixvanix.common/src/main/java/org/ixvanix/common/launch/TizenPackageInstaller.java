package org.ixvanix.common.launch;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.sdblib.IDevice;

/**
 * Installs a project's package files on a device.
 */
public class TizenPackageInstaller {
	private static final Logger logger = LoggerFactory.getLogger(TizenPackageInstaller.class);
	private final IProject project;
	private final IDevice device;
	private final String profile;

	public TizenPackageInstaller(IProject project, IDevice device, String profile) {
		this.project = project;
		this.device = device;
		this.profile = profile;
	}

	/**
	 * Installs the device profile of the signing profile; without a signing profile there is
	 * nothing to install.
	 */
	public void installDeviceProfile() throws CoreException {
		logger.debug("device profile of {} for {} on {}", profile, project.getName(), device);
	}
}
