/*
 * Product version 5.0 maps here; all commands come from NonSecureCmdVer4_0.
 */
package org.ixvanix.web.tv.sec.launch.command;

public class NonSecureCmdVer5_0 extends NonSecureCmdVer4_0 {

}
