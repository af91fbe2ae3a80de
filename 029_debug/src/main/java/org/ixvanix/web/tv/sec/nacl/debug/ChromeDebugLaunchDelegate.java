/*
 * Passes a new Chrome launch delegate to the NaCl launch delegate mixin and adds nothing else.
 */
package org.ixvanix.web.tv.sec.nacl.debug;

import org.ixvanix.web.tv.sec.nacl.launch.ChromeLaunchDelegate;

public class ChromeDebugLaunchDelegate extends NaclLaunchDelegateMixin {
	public ChromeDebugLaunchDelegate() {
		super(new ChromeLaunchDelegate());
	}
}
