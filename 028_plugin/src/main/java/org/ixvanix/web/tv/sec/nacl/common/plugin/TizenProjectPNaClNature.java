/*
 * Project nature identified by NATURE_ID; all of its behavior is inherited from
 * CommonProjectNatureImpl.
 */
package org.ixvanix.web.tv.sec.nacl.common.plugin;

public class TizenProjectPNaClNature extends CommonProjectNatureImpl {
	/**
	 * Nature unique identifier
	 */
	public static final String NATURE_ID = "org.ixvanix.web.tv.sec.nacl.common.plugin.TizenProjectPNaClNature"; //$NON-NLS-1$
}
