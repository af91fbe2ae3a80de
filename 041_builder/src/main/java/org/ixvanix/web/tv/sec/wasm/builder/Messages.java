/*
 * Holds localized strings: the static block fills each public static String field from the
 * messages bundle, matching keys by field name.
 */
package org.ixvanix.web.tv.sec.wasm.builder;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.ixvanix.web.tv.sec.wasm.builder.messages"; //$NON-NLS-1$
	public static String WasmBuildRunner_ErrorCreatingSymbolicLink;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
