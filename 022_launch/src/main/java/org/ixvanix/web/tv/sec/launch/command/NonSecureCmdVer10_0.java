/*
 * Declares no overrides, so it inherits every command from NonSecureCmdVer9_0.
 */
package org.ixvanix.web.tv.sec.launch.command;

public class NonSecureCmdVer10_0 extends NonSecureCmdVer9_0{

	public NonSecureCmdVer10_0() {
		
	}
}
