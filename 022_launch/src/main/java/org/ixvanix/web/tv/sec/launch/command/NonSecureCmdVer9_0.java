/*
 * Product version 9.0 maps here; all commands come from NonSecureCmdVer8_0.
 */
package org.ixvanix.web.tv.sec.launch.command;

public class NonSecureCmdVer9_0 extends NonSecureCmdVer8_0 {

}
