/*
 * Holds localized message strings that Eclipse NLS fills at class load from the package's messages
 * properties file, matching each public static String field by name.
 */
package org.ixvanix.web.tv.sec.wasm.project.merger;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.ixvanix.web.tv.sec.wasm.project.merger.messages";

	public static String WasmModuleInserter_MergingWasmModuleWithTizenProject;

	static {
		NLS.initializeMessages("org.ixvanix.web.tv.sec.wasm.project.merger.messages", Messages.class);
	}

	private Messages() {
	}
}
