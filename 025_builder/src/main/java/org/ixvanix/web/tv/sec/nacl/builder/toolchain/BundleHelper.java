/*
 * Copies a file packaged in the builder's plug-in bundle to a path on disk, through one lazily
 * created shared instance. The bundle entry is streamed to the destination, creating missing
 * parent folders and overwriting any existing file.
 */
package org.ixvanix.web.tv.sec.nacl.builder.toolchain;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.ixvanix.web.tv.sec.nacl.builder.BuilderActivator;

public class BundleHelper {

	private static BundleHelper bundleHelper = null;

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static BundleHelper getInstance() {
		if (bundleHelper == null) {
			bundleHelper = new BundleHelper();
		}
		return bundleHelper;
	}

	/*
	 * bundlePath - path to file in bundle destinationPath - path to file in
	 * project
	 */
	public boolean copyFileToProject(String bundlePath, String destinationPath) {
		// Success is judged only by the byte count: an IOException or a zero-byte entry leaves the
		// count at 0, so the method returns false.
		boolean result = true;
		long bytesCopied = 0;
		String destPathName = destinationPath;
		try {
			URL temp = BuilderActivator.getDefault().getBundle()
					.getEntry(bundlePath);
			try (InputStream srcStream = temp.openStream()) {
				// create parent directories if not exist
				Files.createDirectories(Paths.get(destPathName).toAbsolutePath().getParent());
				bytesCopied = Files.copy(srcStream, Paths.get(destPathName),
						StandardCopyOption.REPLACE_EXISTING);
			}

		} catch (IOException ex) {
			ex.printStackTrace();
		}
		if (bytesCopied <= 0) {
			result = false;
		}
		return result;
	}
}
