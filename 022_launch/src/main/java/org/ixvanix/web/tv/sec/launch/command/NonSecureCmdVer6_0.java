/*
 * Product version 6.0 maps here; all commands come from NonSecureCmdVer5_5.
 */
package org.ixvanix.web.tv.sec.launch.command;

public class NonSecureCmdVer6_0 extends NonSecureCmdVer5_5 {

}
