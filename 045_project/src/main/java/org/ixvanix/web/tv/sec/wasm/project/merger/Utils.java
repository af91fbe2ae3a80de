/*
 * Shared constants for the module merger and a helper that resolves a plug-in bundle entry to a
 * file on the local file system.
 */
package org.ixvanix.web.tv.sec.wasm.project.merger;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.ixvanix.web.tv.sec.wasm.project.Activator;

public abstract class Utils {

	public static final String WASM_RESOURCES_DIR = "resources";
	public static final String WASM_MODULE_TEXT_REPLACE = "[##ModuleName##]";

	/**
	 * Returns null for a null or empty path and for any failure while resolving it.
	 * FileLocator.toFileURL gives a local file URL, extracting the entry first when the bundle is
	 * packed. The URI is rebuilt from protocol and path with the multi-argument constructor, which
	 * quotes characters such as spaces that would make the raw URL an invalid URI.
	 */
	public static File getBundleFile(String filePath) {
		if (filePath == null || filePath.isEmpty())
			return null;

		File file = null;

		try {
			URL fileURL = Activator.getDefault().getBundle().getEntry(filePath);
			URL resolvedFileUrl = FileLocator.toFileURL(fileURL);
			URI resolvedUri = new URI(resolvedFileUrl.getProtocol(), resolvedFileUrl.getPath(), null);
			file = new File(resolvedUri);
		} catch (URISyntaxException | IOException | IllegalArgumentException e) {
			System.err.println(
					new StringBuilder().append("Could not access the bundle file: ").append(filePath).toString());
			e.printStackTrace();
		}
		return file;
	}
}
