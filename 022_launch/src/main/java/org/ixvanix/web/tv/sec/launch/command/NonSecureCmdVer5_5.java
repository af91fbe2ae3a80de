/*
 * Product version 5.5 maps here; all commands come from NonSecureCmdVer5_0.
 */
package org.ixvanix.web.tv.sec.launch.command;

public class NonSecureCmdVer5_5 extends NonSecureCmdVer5_0 {

}
