/*
 * Provides localized wizard strings as static fields, which NLS fills from the messages bundle
 * when the class is first loaded; the class is never instantiated.
 */
package org.ixvanix.web.tv.sec.nacl.tizenwizardadditions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.ixvanix.web.tv.sec.nacl.tizenwizardadditions.messages"; //$NON-NLS-1$
	public static String ToolchainWizardPage_SELECT_TOOLCHAIN_TEXT;
	public static String TVSupportContainer_NACL_CHECKBOX_TEXT;
	public static String TVSupportContainer_WASM_CHECKBOX_TEXT;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
