package org.ixvanix.web.tv.sec.nacl.addnaclmodule.extensions;

import org.ixvanix.web.tv.sec.nacl.common.plugin.CommonProjectNatureImpl;

/**
 * Class represents a custom project nature (a specific toggle on a project) that
 * allows to exclude project from auto config merge process.<br>
 *
 */
public class ExcludedAutoMergeConfigNature extends CommonProjectNatureImpl {

	/**
	 * Constant representing the id of ExcludedAutoMergeConfigNature class.
	 */
	public static final String NATURE_ID
				   = "org.ixvanix.web.tv.sec.nacl.addnaclmodule.extensions.ExcludedAutoMergeConfigNature";

}
