package org.ixvanix.web.common.util;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.ixvanix.common.core.application.InstallPathConfig;

/**
 * Packaging helpers of the web plug-ins
 */
public class PackageUtil {

	private static final String CERTIFICATES_FOLDER = "certificates";

	private PackageUtil() {
	}

	/**
	 * Returns the folder of the certificates a project's package is signed with: the SDK's
	 * certificates (author.p12, distributor.p12)
	 */
	public static String getSignPath(IProject project) {
		return InstallPathConfig.getToolsPath() + File.separator + CERTIFICATES_FOLDER;
	}
}
