/*
 * Product version 6.5 maps here; all commands come from NonSecureCmdVer6_0.
 */
package org.ixvanix.web.tv.sec.launch.command;

public class NonSecureCmdVer6_5 extends NonSecureCmdVer6_0 {

}
