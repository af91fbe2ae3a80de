package org.ixvanix.web.tv.sec.nacl.common.plugin;

/**
 * Set on the C/C++ project of a NaCl module.
 */
public class PNaClProjectNature extends CommonProjectNatureImpl {
	/**
	 * Nature unique identifier
	 */
	public static final String NATURE_ID = "org.ixvanix.web.tv.sec.nacl.common.plugin.PNaClProjectNature"; //$NON-NLS-1$
}
